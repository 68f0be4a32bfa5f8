/*
 * Holds one user's data: owner id and provider, wallet, inventory, a public and a private game
 * state, and one version entry per device. Getters return the stored references, so changing a
 * returned wallet, inventory or list changes this object. Setters replace a reference as a whole.
 */
package io.pelradex.sdk.models.userdata;

import io.pelradex.sdk.models.userdata.gamestate.GameState;
import io.pelradex.sdk.models.userdata.inventory.Inventory;
import io.pelradex.sdk.models.userdata.wallet.Wallet;

import java.util.ArrayList;

/**
 * The user's data: wallet, inventory and game states, who it belongs to, and its version on each
 * device that changed it.
 */
public class UserData {
    private String userID;
    private String provider;
    /**
     * Wallet, inventory and both game states start null and stay so until their setters are
     * called.
     */
    private Wallet wallet;
    private Inventory inventory;
    private GameState publicGameState;
    private GameState privateGameState;
    /**
     * Starts as an empty list, so getUserDataVersions returns a list until setUserDataVersions
     * replaces it.
     */
    private ArrayList<UserDataVersion> userDataVersions = new ArrayList<>();

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public Wallet getWallet() {
        return wallet;
    }

    public void setWallet(Wallet wallet) {
        this.wallet = wallet;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    public GameState getPublicGameState() {
        return publicGameState;
    }

    public void setPublicGameState(GameState publicGameState) {
        this.publicGameState = publicGameState;
    }

    public GameState getPrivateGameState() {
        return privateGameState;
    }

    public void setPrivateGameState(GameState privateGameState) {
        this.privateGameState = privateGameState;
    }

    public ArrayList<UserDataVersion> getUserDataVersions() {
        return userDataVersions;
    }

    /**
     * Stores the given list itself, so later changes to it show up here.
     */
    public void setUserDataVersions(ArrayList<UserDataVersion> userDataVersions) {
        this.userDataVersions = userDataVersions;
    }
}
