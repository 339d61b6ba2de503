package com.quanorix.medical.parser;

import com.quanorix.medical.model.DataItem;

import java.util.List;

/**
 * Callbacks of DataModelParser. onParseFinishedBackgroundThread runs on the parser thread, the
 * others on the thread that created the parser.
 */
public interface ParserListener {
    void onParseStarted();

    void onElementParsed(DataItem dataItem);

    void onParseFinishedBackgroundThread(List<DataItem> result);

    void onParseFinished(List<DataItem> list);

    void onParseFailed();
}
