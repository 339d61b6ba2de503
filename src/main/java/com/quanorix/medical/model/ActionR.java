/*
 * Stores one positioned, sized action area on a page of an issue in Realm, keyed by issue, page
 * and area number. Rows are built either from raw JSON (CreateAction, reached from
 * DataItem.buildItem) or from API objects (MergeActions), and both builders fill the same fields
 * the same way. The "data" element decides the value: a JSON object supplies its "value" string,
 * while a JSON array on a gallery action is handed to PhotoR and turns value into the gallery
 * marker or null. The static queries read rows through the default Realm instance and filter on
 * issueId, pageNum and value. MergeActions tags each batch with a fresh GUID so that stale rows on
 * the page can be found and deleted.
 */
package com.quanorix.medical.model;

import android.graphics.Color;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quanorix.medical.api.model.InteractivitiApi;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ActionR extends RealmObject {

    /**
     * Compared against type; ACTION_TYPE_GALLERY is also written into value as a non-empty marker
     * once gallery photos have parsed.
     */
    public static final String ACTION_TYPE_GALLERY = "gallery";
    public static final String ACTION_TYPE_TEL = "tel";
    public static final String ACTION_TYPE_LINK = "link";
    public static final String ACTION_TYPE_AUDIO = "audio";
    public static final String ACTION_TYPE_VIDEO = "video";

    private static final String TAG = ActionR.class.getName();

    /**
     * Built by the constructor as issueId_pageNum_areaNum, e.g. issue 12, page 3, area 5 gives
     * "12_3_5", so copyToRealmOrUpdate replaces the earlier row for the same area instead of
     * adding a second one.
     */
    @PrimaryKey
    private String key;
    private int areaNumber;
    private int issueId;
    private int pageNum;
    /**
     * MergeActions uses this to find rows that its current batch did not write; every row saved by
     * CreateAction carries the same literal "abc".
     */
    private String transactionGuid;

    private float positionX;
    private float positionY;
    private float iconX;
    private float iconY;

    private float width;
    private float height;

    private String iconColor;
    private String iconBackgroundColor;
    private String value;
    private String type;

    /**
     * These are boxed; getIconVisible unboxes iconIsVisible, so it relies on a builder having set
     * the field.
     */
    private Boolean iconIsVisible;
    private Boolean areaIsVisible;

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public ActionR(){}

    public ActionR(int issueId, int pageNum, int areaNum, String transactionGuid){
        key = issueId + "_" + pageNum + "_" + areaNum;
        this.issueId = issueId;
        this.pageNum = pageNum;
        this.areaNumber = areaNum;
        this.transactionGuid = transactionGuid;
    }

    public String getKey() {
        return key;
    }

    public float getIconX(){
        return iconX;
    }

    public float getIconY(){
        return iconY;
    }

    public String getType(){
        return type;
    }

    public String getValue(){
        return value;
    }

    public float getPositionX(){
        return positionX;
    }

    public float getPositionY(){
        return positionY;
    }

    public float getWidth(){
        return width;
    }

    public float getHeight(){
        return height;
    }

    // Stored colors are RRGGBBAA; Android expects AARRGGBB.
    public int getIconColor(){
        if(iconColor == null){
            return Color.WHITE;
        }
        // Expects at least six characters; for "FF000080" this gives "FF0000" here and "80" below,
        // and it parses "#80FF0000", red at about half alpha. A null color falls back to white.
        String colorEnd = iconColor.substring(0, 6);
        String colorStart = iconColor.substring(iconColor.length() - 2);
        return Color.parseColor("#" + colorStart + colorEnd);
    }

    /**
     * Uses the same RRGGBBAA-to-AARRGGBB reordering as getIconColor, but it falls back to black
     * when the color is null.
     */
    public int getIconBackgroundColor(){
        if(iconBackgroundColor == null){
            return Color.BLACK;
        }
        String colorEnd = iconBackgroundColor.substring(0, 6);
        String colorStart = iconBackgroundColor.substring(iconBackgroundColor.length() - 2);
        return Color.parseColor("#" + colorStart + colorEnd);
    }

    public boolean getIconVisible() {
        return iconIsVisible;
    }

    public int getPageNum(){
        return pageNum;
    }

    public int getAreaNumber(){
        return areaNumber;
    }

    public int getIssueId(){
        return issueId;
    }

    /**
     * The default instance opened here is not closed, and the returned live results belong to it.
     */
    public static RealmResults<ActionR> getActionsFromDBByIssueId(int issueId) {
        return Realm.getDefaultInstance().where(ActionR.class).equalTo("issueId", issueId).findAll();

    }

    /**
     * Keeps only rows whose value is set and non-empty; a gallery whose photos failed to parse has
     * a null value and is left out.
     */
    public static RealmResults<ActionR> getActionsNotEmpty(int issueId) {
        return Realm.getDefaultInstance()
                .where(ActionR.class)
                .equalTo("issueId", issueId)
                .isNotNull("value")
                .isNotEmpty("value")
                .findAll();
    }

    /**
     * Applies the same non-empty value filter, narrowed to one page.
     */
    public static RealmResults<ActionR> getActionsNotEmpty(int issueId, int pageNum) {
        return Realm.getDefaultInstance()
                .where(ActionR.class)
                .equalTo("issueId", issueId)
                .equalTo("pageNum", pageNum)
                .isNotNull("value")
                .isNotEmpty("value")
                .findAll();
    }

    /**
     * findFirst yields null when no row has this key.
     */
    public static ActionR GetByKey(String key) {

        Realm realm = Realm.getDefaultInstance();
        return realm.where(ActionR.class).equalTo("key", key).findFirst();
    }

    public static void removeAllActionFromIssue(int issueId) {
        RealmResults<ActionR> results = getActionsFromDBByIssueId(issueId);
        // The delete runs inside a transaction on this instance, which is closed afterwards;
        // DataItem.buildItem calls this before re-creating the issue's actions.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        results.deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Works only once type is set; both builders assign type before they call this.
     */
    public boolean isGallery() {
        return getType().equals(ACTION_TYPE_GALLERY);
    }

    public static void CreateAction(int pageNum, int issueId, JsonObject jsonObject) {
        // area_number is read before the type check, so it must be present even on areas that get
        // skipped.
        ActionR actionR = new ActionR(issueId, pageNum, jsonObject.get("area_number").getAsInt(), "abc");

        // This skips only when the key is absent, and such areas are never stored. An explicit
        // JSON null is a JsonNull and passes this check.
        if(jsonObject.get("type") == null){
            return;
        }

        // Each of these keys is required; a missing one makes get return null, and the following
        // call throws before anything is saved.
        actionR.positionX = jsonObject.get("position_x").getAsFloat();
        actionR.positionY = jsonObject.get("position_y").getAsFloat();
        actionR.iconX = jsonObject.get("icon_x").getAsFloat();
        actionR.iconY = jsonObject.get("icon_y").getAsFloat();
        actionR.width = jsonObject.get("width").getAsFloat();
        actionR.height = jsonObject.get("height").getAsFloat();
        actionR.iconIsVisible = jsonObject.get("icon_is_visible").getAsBoolean();
        actionR.areaIsVisible = jsonObject.get("area_is_visible").getAsBoolean();

        actionR.type = jsonObject.get("type").getAsString();

        actionR.iconBackgroundColor = jsonObject.get("icon_background_color").getAsString();
        actionR.iconColor = jsonObject.get("icon_color").getAsString();


        // An object here must contain a "value" key. A non-gallery array or a primitive leaves
        // value at its default null.
        JsonElement data = jsonObject.get("data");
        if (data.isJsonObject()) {
            JsonObject dataObject = data.getAsJsonObject();
            if(dataObject.get("value").isJsonNull()){
                actionR.value = null;
            }else {
                actionR.value = dataObject.get("value").getAsString();
            }
        }
        if (data.isJsonArray() && actionR.isGallery()) {
            JsonArray photos = data.getAsJsonArray();
            // This area's old photos are cleared before the re-parse. The boolean result then
            // decides whether getActionsNotEmpty will include the action.
            PhotoR.removeAllPhotosFromAction(issueId, actionR.getAreaNumber());
            boolean ok = PhotoR.parsePhotos(photos, issueId, actionR.getAreaNumber());
            if (ok) {
                actionR.value = ActionR.ACTION_TYPE_GALLERY;
            } else {
                actionR.value = null;
            }
        }

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Writes a single row in its own transaction, replacing any existing row that has the same
        // key.
        realm.copyToRealmOrUpdate(actionR);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * For example, a page holding areas 1, 2 and 3 under GUID A, merged with areas 1 and 3,
     * upserts 1 and 3 under GUID B and deletes area 2. An empty list deletes every row on the
     * page. The PhotoR calls run before the Realm transaction starts.
     */
    public static void MergeActions(int issueId, int pageNum, List<InteractivitiApi> iaList) {
        // Each call gets a random GUID, so it differs from all earlier batches, including the
        // "abc" rows written by CreateAction.
        String transactionGuid = UUID.randomUUID().toString();
        List<ActionR> newActions = new ArrayList<>();

        for(InteractivitiApi api : iaList){
            ActionR actionR = new ActionR(issueId, pageNum, api.getAreaNumber(), transactionGuid);

            actionR.positionX = api.getPositionX();
            actionR.positionY = api.getPositionY();
            actionR.iconX = api.getIconX();
            actionR.iconY = api.getIconY();
            actionR.width = api.getWidth();
            actionR.height = api.getHeight();
            actionR.iconIsVisible = api.isIconVisible();
            actionR.areaIsVisible = api.isAreaVisible();
            actionR.type = api.getType();
            actionR.iconBackgroundColor = api.getIconBackgroundColor();
            actionR.iconColor = api.getIconColor();

            JsonElement data = api.getData();
            if (data.isJsonObject()) {
                JsonObject dataObject = data.getAsJsonObject();
                if(dataObject.get("value").isJsonNull()){
                    actionR.value = null;
                }else {
                    actionR.value = dataObject.get("value").getAsString();
                }
            }
            if (data.isJsonArray() && actionR.isGallery()) {
                JsonArray photos = data.getAsJsonArray();
                PhotoR.removeAllPhotosFromAction(issueId, actionR.getAreaNumber());
                boolean ok = PhotoR.parsePhotos(photos, issueId, actionR.getAreaNumber());
                if (ok) {
                    actionR.value = ActionR.ACTION_TYPE_GALLERY;
                } else {
                    actionR.value = null;
                }
            }

            // Objects are only collected here, so the upserts and the stale-row delete can share
            // one transaction.
            newActions.add(actionR);
        }

        //Add new actions to database.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for(ActionR action : newActions) {
            realm.copyToRealmOrUpdate(action);
        }
        //Remove all actions with old transactionGuid.
        RealmResults<ActionR> deletedActions = realm.where(ActionR.class)
                .equalTo("issueId", issueId)
                .equalTo("pageNum", pageNum)
                .notEqualTo("transactionGuid", transactionGuid)
                .findAll();
        // The delete commits together with the upserts.
        deletedActions.deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    private String getTransactionGuid(){
        return transactionGuid;
    }

    @Override
    public String toString() {
        return "ActionR{" +
                "key='" + key + '\'' +
                ", areaNumber=" + areaNumber +
                ", issueId=" + issueId +
                ", pageNum=" + pageNum +
                ", transactionGuid='" + transactionGuid + '\'' +
                ", positionX=" + positionX +
                ", positionY=" + positionY +
                ", iconX=" + iconX +
                ", iconY=" + iconY +
                ", width=" + width +
                ", height=" + height +
                ", iconColor='" + iconColor + '\'' +
                ", iconBackgroundColor='" + iconBackgroundColor + '\'' +
                ", value='" + value + '\'' +
                ", type='" + type + '\'' +
                ", iconIsVisible=" + iconIsVisible +
                ", areaIsVisible=" + areaIsVisible +
                '}';
    }
}
