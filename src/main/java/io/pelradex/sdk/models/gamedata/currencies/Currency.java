/*
 * Holds one currency definition from the game data: ids, display texts, image, initial value and
 * limit. The game data keys these by getId in its currency map, and the protected copy constructor
 * lets a subclass start from a loaded definition.
 */
package io.pelradex.sdk.models.gamedata.currencies;

/**
 * A currency definition from the game data.
 */
public class Currency {
    private int id;
    private String name;
    private int type;
    private int initialValue;
    private String displayName;
    private String displayDescription;
    private String imageUrl;
    private int limit;

    public Currency() {
    }

    /**
     * Copies every field one by one; all are primitives or Strings, so the copy shares nothing
     * that can change under it.
     */
    protected Currency(Currency currency) {
        id = currency.id;
        name = currency.name;
        type = currency.type;
        initialValue = currency.initialValue;
        displayName = currency.displayName;
        displayDescription = currency.displayDescription;
        imageUrl = currency.imageUrl;
        limit = currency.limit;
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

    public String getDisplayName() {
        return displayName;
    }

    public String getDisplayDescription() {
        return displayDescription;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
