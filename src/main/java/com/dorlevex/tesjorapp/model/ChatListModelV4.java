/*
 * Holds one chat row filled through its setters, with member photo URLs kept as an org.json
 * JSONArray. Identity rests on id alone: equals and hashCode ignore every other field, so a new
 * model carrying only the id finds the matching row through indexOf or a hash set, and two copies
 * of a chat with different messages compare equal.
 */
package com.dorlevex.tesjorapp.model;

import org.json.JSONArray;

/**
 * One chat of the v4 chat list. Two chats are equal when their ids are, so a row can be found by
 * id.
 */
public class ChatListModelV4 {
    private int id;
    private String chatName;
    private String chatTypeCd;
    private String timeAgo;
    private String message;
    private int unseen;
    private String transactionTypeCd;
    private String uid;
    /**
     * Photo URLs of the chat's members.
     */
    private JSONArray urlProfile;

    public int getId() {
        return id;
    }

    /**
     * Changing the id of a model already in a HashSet or HashMap changes its hash, so it can no
     * longer be found there.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getChatTypeCd() {
        return chatTypeCd;
    }

    public void setChatTypeCd(String chatTypeCd) {
        this.chatTypeCd = chatTypeCd;
    }

    public String getTimeAgo() {
        return timeAgo;
    }

    public void setTimeAgo(String timeAgo) {
        this.timeAgo = timeAgo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getUnseen() {
        return unseen;
    }

    public void setUnseen(int unseen) {
        this.unseen = unseen;
    }

    public String getTransactionTypeCd() {
        return transactionTypeCd;
    }

    public void setTransactionTypeCd(String transactionTypeCd) {
        this.transactionTypeCd = transactionTypeCd;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public JSONArray getUrlProfile() {
        return urlProfile;
    }

    public void setUrlProfile(JSONArray urlProfile) {
        this.urlProfile = urlProfile;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChatListModelV4 && ((ChatListModelV4) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returning the id itself matches equals: equal ids give equal hashes.
        return id;
    }
}
