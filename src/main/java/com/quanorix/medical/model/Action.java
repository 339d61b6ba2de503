/*
 * Holds the position, size, icon, type and link data of one action record, filled only by
 * buildItem from a Gson JsonObject; the setters are private, so callers can read an item once
 * built but not change it. equals treats two Actions as the same when ia_id, action type id and
 * action id all match, and it also accepts an ActionEntity whose id, action type id and action id
 * match. hashCode uses ia_id alone, which every pair of equal Actions shares, so the two stay
 * consistent in hash-based collections.
 */
package com.quanorix.medical.model;

import com.google.gson.JsonObject;
import com.quanorix.medical.database.tables.ActionEntity;

public final class Action
{
	/**
	 * Record id read from "ia_id"; it is the only field hashCode uses.
	 */
	private int mIA_ID;
	private int mPageId;
	private int mPageNum;
	private int mIshueId;
	private int mIconHided;
	private int mIconId;
	private float mPosX;
    private float mPosY;
	private float mIconPosX;
    private float mIconPosY;
	private float mWidth;
    private float mHeight;
	private int mActionId;
	private short mActionTypeId;
	/**
	 * Stays null when the JSON "extras" value is JSON null.
	 */
	private Extras mExtras;
	private String mFullLink;

    public String getFullLink() { return mFullLink; }
    private void setFullLink(String fullLink) { mFullLink = fullLink; }

    public int getPageId() { return mPageId; }
    private void setPageId(int pageId) { mPageId = pageId; }

    public int getPageNum() { return mPageNum; }
    private void setPageNum(int pageNum) { mPageNum = pageNum; }

    public int getIshueId() { return mIshueId; }
    private void setIconHided(int mIconHided) {
        this.mIconHided = mIconHided;
    }
    public int getIconHided() { return mIconHided; }
    private void setIshueId(int mIshueId) {
        this.mIshueId = mIshueId;
    }

    public int getIconId() {
		return mIconId;
	}
	private void setIconId(final int iconId) {
		this.mIconId = iconId;
	}

	public float getPosX() {
		return mPosX;
	}
    private void setPosX(final float posX) {
		this.mPosX = posX;
	}

	public float getPosY() {
		return mPosY;
	}
    private void setPosY(final float posY) {
        this.mPosY = posY;
	}

    public float getIconPosX() {
        return mIconPosX;
    }
    private void setIconPosX(final float iconPosX) {
        this.mIconPosX = iconPosX;
    }

    public float getIconPosY() {
        return mIconPosY;
    }
    private void setIconPosY(final float iconPosY) {
        this.mIconPosY = iconPosY;
    }

	public float getWidth() {
		return mWidth;
	}
	private void setWidth(float mWidth) {
		this.mWidth = mWidth;
	}

    public float getHeight() {
		return mHeight;
	}
    private void setHeight(float mHeight) {
		this.mHeight = mHeight;
	}

    public short getActionTypeId() {
		return mActionTypeId;
	}
	private void setActionTypeId(final short actionTypeId) {
		this.mActionTypeId = actionTypeId;
	}

    public int getActionId()
    {
        return mActionId;
    }
    private void setActionId(final int actionId) { mActionId = actionId; }
	public int getIAID()
	{
		return mIA_ID;
	}
	private void setIAID(final int iaId)
    {
        this.mIA_ID = iaId;
    }
	public Extras getExtras()
	{
		return mExtras;
	}
	private void setExtras(final Extras extras)
	{
		this.mExtras = extras;
	}

	/**
	 * Builds an Action from fixed snake_case keys. Every key other than "full_link" must be
	 * present: Gson's get returns null for an absent key, so the following getAs call or
	 * isJsonNull check throws NullPointerException and no Action is returned.
	 */
	public static Action buildItem(final JsonObject jsonObject)
	{
		Action action = new Action();
		action.setIAID(jsonObject.get("ia_id").getAsInt());
		action.setPageId(jsonObject.get("page_id").getAsInt());
        action.setPageNum(jsonObject.get("page_num").getAsInt());
        action.setIconId(jsonObject.get("icon_id").getAsInt());
        action.setPosX(jsonObject.get("posX").getAsFloat());
		action.setPosY(jsonObject.get("posY").getAsFloat());
		action.setIconPosX(jsonObject.get("ico_posX").getAsFloat());
		action.setIconPosY(jsonObject.get("ico_posY").getAsFloat());
		action.setIconHided(jsonObject.get("icon_hided").getAsInt());
        action.setWidth(jsonObject.get("width").getAsFloat());
        action.setHeight(jsonObject.get("height").getAsFloat());
		action.setActionTypeId(jsonObject.get("action_tid").getAsShort());
		action.setActionId(jsonObject.get("action_id").getAsInt());
		action.setIshueId(jsonObject.get("ishue_id").getAsInt());
        // A missing or JSON null link becomes "", so getFullLink never returns null for a parsed item.
        action.setFullLink(jsonObject.get("full_link") == null || jsonObject.get("full_link").isJsonNull() ? "" : jsonObject.get("full_link").getAsString());
        // "extras" must be present but may be JSON null, in which case mExtras stays null and
        // getExtras returns null; otherwise it must be a JSON object, which is passed to
        // Extras.buildItem.
        if(!jsonObject.get("extras").isJsonNull())
        {
            action.setExtras(Extras.buildItem(jsonObject.get("extras").getAsJsonObject()));
        }
		return action;
	}

    /**
     * Matches another Action or an ActionEntity, by id, action type id and action id. Any
     * exception from the entity's getters is swallowed and the result is false.
     */
    @Override
    public boolean equals(Object o) {
        if(o == null)
            return false;
        // Only the three id fields are compared, so position, size, icon and link do not affect
        // equality.
        if (o instanceof Action) {
            Action other = (Action) o;
            return other.mIA_ID == mIA_ID && other.mActionTypeId == mActionTypeId && other.mActionId == mActionId;
        }
        try {
            if (o instanceof ActionEntity) {
                ActionEntity other = (ActionEntity) o;

                return (other.getId() == mIA_ID && other.getActionTypeId() == mActionTypeId && other.getActionId() == mActionId);
            }
        }
        catch(Exception ex){

        }
        return false;
    }

    @Override
    public int hashCode() {
        // For ia_id 5 the result is 7 * 17 + 5 = 124; leaving out the type and action ids still
        // gives equal Actions equal hashes.
        int result = 17;
        result = 7 * result + mIA_ID;
        return result;
    }
}
