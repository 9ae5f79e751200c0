/*
 * Callbacks that DataEventDispatcher invokes when the selected layer, the selected frame or the
 * frame properties change.
 */
package com.eltelix.zbzs.data;

public interface DataEventListener {

    void onCurrLayerChanged();

    void onCurrFrameChanged();

    void onCurrFramePropChanged();

}
