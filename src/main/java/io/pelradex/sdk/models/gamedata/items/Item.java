/*
 * Holds one item definition from the game data: display texts, a limit and, for a gacha, the
 * weighted content it opens into plus the rules for duplicates. The game data's item map keys
 * these by getId. The protected copy constructor produces a variant whose gacha weights can be
 * changed while the loaded definition stays as it was.
 */
package io.pelradex.sdk.models.gamedata.items;

import com.google.gson.JsonObject;

import io.pelradex.sdk.models.gamedata.gacha.GachaContent;

import java.util.ArrayList;

/**
 * An item definition from the game data. A gacha item holds the content it can be opened into.
 */
public class Item {
    private int id;
    private String name;
    private int type;
    private int initialValue;
    private int value;
    private String reportingName;
    private String displayName;
    private String displayDescription;
    private String imageUrl;
    private boolean isGacha;
    private boolean isUnique;
    private int limit;
    /**
     * Starts as an empty list; the copy constructor still checks the source list for null before
     * reading it.
     */
    private ArrayList<GachaContent> content = new ArrayList<>();
    /**
     * Defaults to true, so duplicates are allowed unless the data sets this field to false.
     */
    private boolean allowDuplicates = true;
    private boolean reroll;
    private GachaContent duplicateReward;
    private JsonObject properties;

    public Item() {
    }

    /**
     * Copies the definition. The gacha content is copied entry by entry, so a copy can change its
     * weights without touching the game data.
     */
    protected Item(Item item) {
        // Scalar and text fields are assigned directly; none of them can be changed through the
        // other object.
        id = item.id;
        name = item.name;
        type = item.type;
        initialValue = item.initialValue;
        value = item.value;
        reportingName = item.reportingName;
        displayName = item.displayName;
        displayDescription = item.displayDescription;
        imageUrl = item.imageUrl;
        isGacha = item.isGacha;
        isUnique = item.isUnique;
        limit = item.limit;
        // A null source list leaves the copy with its own empty list instead of failing.
        if (item.content != null) {
            for (GachaContent entry : item.content) {
                content.add(new GachaContent(entry));
            }
        }
        allowDuplicates = item.allowDuplicates;
        reroll = item.reroll;
        // duplicateReward and properties are assigned, not copied, so the copy and the original
        // share those objects, and changing one changes what the other sees.
        duplicateReward = item.duplicateReward;
        properties = item.properties;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getInitialValue() {
        return initialValue;
    }

    public int getValue() {
        return value;
    }

    public String getReportingName() {
        return reportingName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDisplayDescription() {
        return displayDescription;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isGacha() {
        return isGacha;
    }

    public boolean isUnique() {
        return isUnique;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public ArrayList<GachaContent> getContent() {
        return content;
    }

    public boolean doesAllowDuplicates() {
        return allowDuplicates;
    }

    public boolean shouldReroll() {
        return reroll;
    }

    public GachaContent getDuplicateReward() {
        return duplicateReward;
    }

    public JsonObject getProperties() {
        return properties;
    }

    public void setProperties(JsonObject properties) {
        this.properties = properties;
    }
}
