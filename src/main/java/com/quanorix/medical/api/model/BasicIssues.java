/*
 * Gson model of the basic-issues reply: a result flag, a list of nested Response records and one
 * lang_id that applies to the whole list. toEntity flattens the records into BasicIssueEntity
 * rows, copying id, title, full name, language mask and page count from each record and stamping
 * the outer lang_id onto every row. The Expose annotations matter only to a Gson built with
 * excludeFieldsWithoutExposeAnnotation; under a default Gson every field is mapped by its
 * SerializedName key.
 */
package com.quanorix.medical.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quanorix.medical.database.tables.BasicIssueEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pojo class BasicIssues.
 */

public class BasicIssues {

    @SerializedName("result")
    @Expose
    private Boolean result;
    @SerializedName("response")
    @Expose
    private List<Response> response = null;
    @SerializedName("lang_id")
    @Expose
    private int langId;

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public List<Response> getResponse() {
        return response;
    }

    public void setResponse(List<Response> response) {
        this.response = response;
    }

    @Override
    public String toString() {
        // Nested records are printed through Response.toString.
        return "BasicIssues{" +
                "result=" + result +
                ", response=" + response +
                ", langId=" + langId +
                '}';
    }

    /**
     * Never returns null: a missing or empty response yields an empty list. For example, three
     * records with lang_id 2 give three entities in the same order, each with langId 2.
     */
    public List<BasicIssueEntity> toEntity() {
        List<BasicIssueEntity> list = new ArrayList<>();
        if (response != null && response.size() > 0) {
            for (Response basicIssue : response) {
                list.add(new BasicIssueEntity(basicIssue.id,
                        basicIssue.title,
                        basicIssue.fullName,
                        langId,
                        basicIssue.languageMask,
                        basicIssue.pagesNum));
            }
        }
        return list;
    }

    /**
     * A non-static inner class whose fields mirror one record of the response array; the
     * numeric-looking keys other than id and pagesnum are kept as raw strings.
     */
    public class Response {

        /**
         * An int, so a missing key leaves it at 0 rather than null.
         */
        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("title")
        @Expose
        private String title;
        /**
         * JSON key "fullname" maps to fullName, and its accessors are named getFullname and
         * setFullname.
         */
        @SerializedName("fullname")
        @Expose
        private String fullName;
        /**
         * Kept as the server's text; nothing here parses it as a date.
         */
        @SerializedName("create_date")
        @Expose
        private String createDate;
        /**
         * Kept as a string, although a size value may look numeric.
         */
        @SerializedName("size")
        @Expose
        private String size;
        @SerializedName("type")
        @Expose
        private String type;
        /**
         * The owner and user ids are strings here, unlike the int id field.
         */
        @SerializedName("owner_id")
        @Expose
        private String ownerId;
        @SerializedName("user_id")
        @Expose
        private String userId;
        @SerializedName("page_type")
        @Expose
        private String pageType;
        @SerializedName("page_file_type")
        @Expose
        private String pageFileType;
        @SerializedName("content_folder_id")
        @Expose
        private String contentFolderId;
        @SerializedName("icon_id")
        @Expose
        private String iconId;
        /**
         * Kept as text, so sorting by it would compare strings, for example "10" before "9".
         */
        @SerializedName("order")
        @Expose
        private String order;
        @SerializedName("content_group_id")
        @Expose
        private String contentGroupId;
        /**
         * Handed to BasicIssueEntity as the unparsed string.
         */
        @SerializedName("language_mask")
        @Expose
        private String languageMask;
        /**
         * An int like id, so it is 0 when the key is absent.
         */
        @Expose
        @SerializedName("pagesnum")
        private int pagesNum;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPagesNum() {
            return pagesNum;
        }

        public void setPagesNum(int pagesNum) {
            this.pagesNum = pagesNum;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFullname() {
            return fullName;
        }

        public void setFullname(String fullname) {
            this.fullName = fullname;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getPageType() {
            return pageType;
        }

        public void setPageType(String pageType) {
            this.pageType = pageType;
        }

        public String getPageFileType() {
            return pageFileType;
        }

        public void setPageFileType(String pageFileType) {
            this.pageFileType = pageFileType;
        }

        public String getContentFolderId() {
            return contentFolderId;
        }

        public void setContentFolderId(String contentFolderId) {
            this.contentFolderId = contentFolderId;
        }

        public String getIconId() {
            return iconId;
        }

        public void setIconId(String iconId) {
            this.iconId = iconId;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public String getContentGroupId() {
            return contentGroupId;
        }

        public void setContentGroupId(String contentGroupId) {
            this.contentGroupId = contentGroupId;
        }

        public String getLanguageMask() {
            return languageMask;
        }

        public void setLanguageMask(String languageMask) {
            this.languageMask = languageMask;
        }

        @Override
        public String toString() {
            // Every value is wrapped in single quotes, numeric ones included.
            return "Response{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", fullname='" + fullName + '\'' +
                    ", createDate='" + createDate + '\'' +
                    ", size='" + size + '\'' +
                    ", type='" + type + '\'' +
                    ", ownerId='" + ownerId + '\'' +
                    ", userId='" + userId + '\'' +
                    ", pageType='" + pageType + '\'' +
                    ", pageFileType='" + pageFileType + '\'' +
                    ", contentFolderId='" + contentFolderId + '\'' +
                    ", iconId='" + iconId + '\'' +
                    ", order='" + order + '\'' +
                    ", contentGroupId='" + contentGroupId + '\'' +
                    ", languageMask='" + languageMask + '\'' +
                    ", pagesNum='" + pagesNum + '\'' +
                    '}';
        }
    }
}
