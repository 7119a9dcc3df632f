/*
 * Payload for a push message telling a device about new items on a list, serialized by Jackson.
 * The user id and device registration id are left out of the JSON. Together with the list hash,
 * they define equals and hashCode, so messages for the same user, device and list count as one,
 * for example in a set. Items are collected through addItem, which caps the stored names but keeps
 * counting.
 */
package de.rensavio.ddd.dto3;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonAutoDetect
public class PushMessageDTO {

    public static final String AUTHOR_WEB_PORTAL = "web_portal";

    @JsonIgnore
    private int userId; // ID des Benutzers

    @JsonIgnore
    private String deviceRegistrationId = ""; // Geräteregistrierungscode

    private String deviceNickname; // Gerätename
    private int id; // Liste ID
    private String hash; // Listen-Hash
    private String name; // Listenname
    private int numNewItems; // Anzahl neuer Elemente
    /**
     * Holds at most the first 10 names added through addItem, while numNewItems counts all of
     * them.
     */
    private List<String> newItems;

    /**
     * Starts with a count of 0 and an empty mutable list, so addItem can append right away.
     */
    public PushMessageDTO() {
        setNumNewItems(0);
        setNewItems(new ArrayList<String>());
    }

    @Override
    public boolean equals(Object o) {
        System.out.println("equals " + o);
        PushMessageDTO dto = (PushMessageDTO) o;

        return this.userId == dto.getUserId()
                && this.deviceRegistrationId.equals(dto.getDeviceRegistrationId())
                && this.hash.equals(dto.getHash());
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, deviceRegistrationId, hash);
    }

    @JsonIgnore
    public int getUserId() {
        return userId;
    }

    @JsonIgnore
    public void setUserId(int userId) {
        this.userId = userId;
    }

    @JsonIgnore
    public String getDeviceRegistrationId() {
        return deviceRegistrationId;
    }

    @JsonIgnore
    public void setDeviceRegistrationId(String deviceRegistrationId) {
        this.deviceRegistrationId = deviceRegistrationId;
    }

    public String getDeviceNickname() {
        return deviceNickname;
    }

    public void setDeviceNickname(String deviceNickname) {
        this.deviceNickname = deviceNickname;
    }

    public int getId() {

        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getName() {
        return name;
    }

    public void setName(String listName) {
        this.name = listName;
    }

    public int getNumNewItems() {
        return numNewItems;
    }

    public void setNumNewItems(int numNewItems) {
        this.numNewItems = numNewItems;
    }

    public List<String> getNewItems() {
        return newItems;
    }

    public void setNewItems(List<String> newItems) {
        this.newItems = newItems;
    }

    /**
     * The cap checks the counter, not the list size: after 12 calls, newItems holds the first 10
     * names and numNewItems is 12.
     */
    public void addItem(String item) {
        if (this.numNewItems < 10) {
            this.newItems.add(item);
        }

        this.numNewItems++;
    }

}
