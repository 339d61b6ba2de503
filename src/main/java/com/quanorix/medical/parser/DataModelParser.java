/*
 * Parses a JSON array, or a single object, of issues into DataItem objects on a new worker thread
 * and reports progress to a ParserListener. The worker posts messages to a Handler bound to the
 * looper of the thread that built the parser. That handler calls onParseStarted, then
 * onElementParsed once per item, then onParseFinished or onParseFailed. Before posting the finish
 * message, the worker itself calls onParseFinishedBackgroundThread with the full list. Work done
 * there is therefore complete before onParseFinished runs.
 */
package com.quanorix.medical.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quanorix.medical.model.DataItem;
import com.quanorix.medical.util.AppHelper;
import com.quanorix.medical.util.Logcat;

import java.util.ArrayList;
import java.util.List;

public final class DataModelParser {
    private Context mContext;

    /**
     * Filled only by the worker thread; each run on the same parser appends to it, and the finish
     * handler reads it only after the worker has stopped adding.
     */
    private List<DataItem> mResultList;
    private JsonArray mParseObject;

    /**
     * Message codes carried in msg.what and dispatched by mParseHandler.
     */
    private final int EVENT_START_PARSE = 0;
    private final int EVENT_ELEMENT_PARSE = 1;
    private final int EVENT_FINISH_PARSE = 2;
    private final int EVENT_PARSER_FAILED = 3;

    private ParserListener mParseListener;
    private final Runnable mParserRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                mParseHandler.sendEmptyMessage(EVENT_START_PARSE);

                for (JsonElement dataModelJSON : mParseObject) {

                    // Non-object entries, such as strings or numbers, are skipped and produce no
                    // event.
                    if (!dataModelJSON.isJsonObject())
                        continue;

                    JsonObject dataModelObject = dataModelJSON.getAsJsonObject();
                    DataItem dataItem = DataItem.buildItem(dataModelObject, AppHelper.GetAppId(mContext));
                    mResultList.add(dataItem);

                    Message message = mParseHandler.obtainMessage(EVENT_ELEMENT_PARSE, dataItem);
                    mParseHandler.sendMessage(message);
                }
                mParseListener.onParseFinishedBackgroundThread(mResultList);
                mParseHandler.sendEmptyMessage(EVENT_FINISH_PARSE);
            } catch (Exception ex) {
                mParseHandler.sendEmptyMessage(EVENT_PARSER_FAILED);
                Logcat.e("DataModelParser", "Parse error", ex);
            }
        }
    };

    /**
     * Built with no Looper argument, so it uses the constructing thread's looper; that thread must
     * have one or the constructor throws.
     */
    private Handler mParseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case EVENT_START_PARSE:
                    Logcat.i("DataModelParser", "EVENT_START_PARSE");
                    mParseListener.onParseStarted();
                    break;

                case EVENT_ELEMENT_PARSE:
                    Logcat.i("DataModelParser", "EVENT_ELEMENT_PARSE");
                    DataItem dataModel = (DataItem) msg.obj;
                    mParseListener.onElementParsed(dataModel);
                    break;

                case EVENT_FINISH_PARSE:
                    Logcat.i("DataModelParser", "EVENT_FINISH_PARSE");
                    mParseListener.onParseFinished(mResultList);
                    break;

                case EVENT_PARSER_FAILED:
                    Logcat.i("DataModelParser", "EVENT_PARSER_FAILED");
                    mParseListener.onParseFailed();
                    break;
            }
        }
    };

    public DataModelParser(Context context) {
        mContext = context;
        mResultList = new ArrayList<>();
    }

    public void parseResult(final JsonElement jElement, ParserListener parserListener) {
        // Set for every element, so a null or primitive one reaches onParseFailed.
        mParseListener = parserListener;
        if (jElement.isJsonArray()) {
            mParseObject = (JsonArray) jElement;
        }
        // A single object is wrapped in a one-element array so that the worker loop handles both
        // shapes the same way.
        if (jElement.isJsonObject()) {
            mParseObject = new JsonArray();
            mParseObject.add(jElement);
        }
        new Thread(mParserRunnable).start();
    }
}
