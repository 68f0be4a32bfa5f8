package io.pelradex.sdk.models.gamedata.gacha;

/**
 * One possible result of opening a gacha: an entity (CURRENCY, ITEM, GACHA, BUNDLE or NONE) with
 * its amount, its weight in the roll and its position in the box.
 */
public class GachaContent {
    private int id;
    private String type;
    private int amount;
    /**
     * Overridden by PerkGachaWeight on copies; Item's copy constructor gives each copy its own
     * entries.
     */
    private int weight;
    private int position;

    public GachaContent() {
    }

    /**
     * All fields are primitives or Strings, so a copy shares nothing mutable with the original.
     */
    public GachaContent(GachaContent gachaContent) {
        id = gachaContent.id;
        type = gachaContent.type;
        amount = gachaContent.amount;
        weight = gachaContent.weight;
        position = gachaContent.position;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getPosition() {
        return position;
    }
}
