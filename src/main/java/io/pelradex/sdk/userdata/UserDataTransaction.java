/*
 * Collects wallet and inventory changes into an ordered list through chained builder calls, then
 * applies them all in one submit. Submit first checks every queued change against the stored user
 * data and game data. If any change fails, or no user data is loaded, it reports a
 * TransactionOperation error and stops. Otherwise it runs each change through the matching
 * PelradexSDK method in queue order and merges each returned delta into one running total. It then
 * sends the whole current user data as one update event and hands the merged deltas, wallet and
 * inventory to the chosen callbacks.
 */
package io.pelradex.sdk.userdata;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.gamedata.PelradexGameDataManager;
import io.pelradex.sdk.models.gamedata.items.Item;
import io.pelradex.sdk.models.userdata.UpdatedUserData;
import io.pelradex.sdk.models.userdata.UserData;
import io.pelradex.sdk.models.userdata.inventory.PlayerItem;
import io.pelradex.sdk.models.userdata.inventory.UniquePlayerItem;
import io.pelradex.sdk.models.userdata.wallet.PlayerCurrency;
import io.pelradex.sdk.userdata.playerdata.functions.PlayerDataSending;
import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class UserDataTransaction {

    /**
     * One queued change. Source picks wallet or inventory, and operation and type together pick
     * the SDK call. The id-based calls use entityId and amount, and uniquePlayerItem is only read
     * for unique-item changes.
     */
    public static class Transaction{
        public String source;
        public String operation;
        public String type;
        public int entityId;
        public int amount;
        public UniquePlayerItem uniquePlayerItem;

        public Transaction(String source, String operation, String type, int entityId, int amount, UniquePlayerItem uniquePlayerItem){
            this.source = source;
            this.operation = operation;
            this.type = type;
            this.entityId = entityId;
            this.amount = amount;
            this.uniquePlayerItem = uniquePlayerItem;
        }
    }

    /**
     * Holds the queue and an optional callback. Every queueing method appends exactly one
     * Transaction and returns this so calls can chain. No user data is touched until submit runs.
     */
    public static class TransactionSequence {

        /**
         * These strings are the case labels that both submit and validateTransactions switch on,
         * so a value with no branch in submit leaves its delta null and ends in an error.
         */
        public static final String SourceWallet = "Wallet";
        public static final String SourceInventory = "Inventory";

        public static final String OperationAdd = "Add";
        public static final String OperationSubtract = "Subtract";
        public static final String OperationUpdate = "Update";

        public static final String TypeCurrency = "Currency";
        public static final String TypeItem = "Item";
        public static final String TypeUniqueItem = "UniqueItem";
        public static final String TypeGacha = "Gacha";

        /**
         * Null unless addCustomCallback was called; submit then falls back to the SDK's shared
         * callbacks.
         */
        private UserDataCallbacks callback;

        /**
         * Insertion order is the order submit applies changes. The list is never cleared, so
         * submitting the same sequence twice runs every change again.
         */
        private ArrayList<Transaction> transactions = new ArrayList<>();

        public TransactionSequence(){

        }

        public TransactionSequence addCurrency(int id, int amount){
            Transaction transaction = new Transaction(
                    SourceWallet,
                    OperationAdd,
                    TypeCurrency,
                    id,
                    amount,
                    null
            );
            transactions.add(transaction);
            return this;
        }

        /**
         * Rejected at submit if the current balance minus amount would go below zero; for example,
         * a balance of 50 minus 60 gives -10 and fails validation.
         */
        public TransactionSequence subtractCurrency(int id, int amount){
            Transaction transaction = new Transaction(
                    SourceWallet,
                    OperationSubtract,
                    TypeCurrency,
                    id,
                    amount,
                    null
            );
            transactions.add(transaction);
            return this;
        }

        /**
         * At submit the item id must exist in game data; adding does not require the player to
         * already hold it.
         */
        public TransactionSequence addItem(int id, int amount){
            Transaction transaction = new Transaction(
                    SourceInventory,
                    OperationAdd,
                    TypeItem,
                    id,
                    amount,
                    null
            );
            transactions.add(transaction);
            return this;
        }

        /**
         * At submit the player must hold the item with an amount at least as large as the one
         * subtracted.
         */
        public TransactionSequence subtractItem(int id, int amount){
            Transaction transaction = new Transaction(
                    SourceInventory,
                    OperationSubtract,
                    TypeItem,
                    id,
                    amount,
                    null
            );
            transactions.add(transaction);
            return this;
        }

        /**
         * Submit and validation never read the entityId and amount given here; they use only the
         * unique item, whose unique id must not already be in the inventory.
         */
        public TransactionSequence addUniqueItem(UniquePlayerItem uniquePlayerItem){
            Transaction transaction = new Transaction(
                    SourceInventory,
                    OperationAdd,
                    TypeUniqueItem,
                    0,
                    1,
                    uniquePlayerItem
            );
            transactions.add(transaction);
            return this;
        }

        /**
         * At submit the unique id must already be in the inventory.
         */
        public TransactionSequence updateUniqueItem(UniquePlayerItem uniquePlayerItem){
            Transaction transaction = new Transaction(
                    SourceInventory,
                    OperationUpdate,
                    TypeUniqueItem,
                    0,
                    0,
                    uniquePlayerItem
            );
            transactions.add(transaction);
            return this;
        }

        /**
         * The -1 amount is not read; removal goes through removeUniqueItemFromInventory with the
         * item object, and the unique id must already be held.
         */
        public TransactionSequence removeUniqueItem(UniquePlayerItem uniquePlayerItem){
            Transaction transaction = new Transaction(
                    SourceInventory,
                    OperationSubtract,
                    TypeUniqueItem,
                    0,
                    -1,
                    uniquePlayerItem
            );
            transactions.add(transaction);
            return this;
        }

        /**
         * At submit the player must hold at least one of gachaId, game data must list it as a
         * gacha, and the held item's content must not be empty.
         */
        public TransactionSequence openGacha(int gachaId){
            Transaction transaction = new Transaction(
                    SourceInventory,
                    OperationAdd,
                    TypeGacha,
                    gachaId,
                    1,
                    null
            );
            transactions.add(transaction);
            return this;
        }

        /**
         * Replaces any earlier custom callback, so the last one set before submit is the one used.
         */
        public TransactionSequence addCustomCallback(UserDataCallbacks userDataCallbacks){
            callback = userDataCallbacks;
            return this;
        }

        /**
         * Errors are reported through the callbacks, not thrown. A failure at any step returns
         * without sending the update event or calling playerDataUpdated.
         */
        public void submit(Context context, String reason, String reasonDetails, String location, String transactionId){

            UserDataCallbacks callbacks;

            if (callback != null){
                callbacks = callback;
            }else{
                callbacks = PelradexSDK.getInstance(context).getUserDataCallbacks();
            }

            // Validation runs before any change is applied, so a rejected sequence changes
            // nothing. Each change is checked against the data as it stands before the sequence,
            // not after earlier queued changes.
            if (!validateTransactions(context, transactions)){
                callbacks.userDataError(ErrorCodes.TransactionOperation);
                return;
            }

            UpdatedUserData overallDeltas = new UpdatedUserData();

            // Changes apply one at a time in queue order, each through its own SDK call.
            for (Transaction transaction: transactions){
                UpdatedUserData deltas = null;
                switch (transaction.source){
                    case SourceWallet:
                        switch (transaction.operation){
                            case OperationAdd:
                                deltas = PelradexSDK.getInstance(context).addCurrencyToWallet(transaction.entityId, transaction.amount, reason, reasonDetails, location, transactionId, true, null);
                                break;
                            case OperationSubtract:
                                deltas = PelradexSDK.getInstance(context).subtractCurrencyFromWallet(transaction.entityId, transaction.amount, reason, reasonDetails, location, transactionId, true, null);
                                break;
                        }
                        break;
                    case SourceInventory:
                        switch (transaction.type){
                            case TypeItem:
                                // An if/else stands in for a switch here, so any operation other
                                // than add or subtract leaves deltas null.
                                if (transaction.operation.equals(OperationAdd)) {
                                    deltas = PelradexSDK.getInstance(context).addItemToInventory(transaction.entityId, transaction.amount, reason, reasonDetails, location, transactionId, true, null);
                                } else if (transaction.operation.equals(OperationSubtract)) {
                                    deltas = PelradexSDK.getInstance(context).subtractItemFromInventory(transaction.entityId, transaction.amount, reason, reasonDetails, location, transactionId, true, null);
                                }
                                break;
                            case TypeGacha:
                                deltas = PelradexSDK.getInstance(context).openGacha(transaction.entityId, reason, reasonDetails, location, null, true, null);
                                break;
                            case TypeUniqueItem:
                                switch (transaction.operation){
                                    case OperationAdd:
                                        deltas = PelradexSDK.getInstance(context).addUniqueItemToInventory(transaction.uniquePlayerItem, reason, reasonDetails, location, transactionId, true, null);
                                        break;
                                    case OperationSubtract:
                                        deltas = PelradexSDK.getInstance(context).removeUniqueItemFromInventory(transaction.uniquePlayerItem, reason, reasonDetails, location, transactionId, true, null);
                                        break;
                                    case OperationUpdate:
                                        deltas = PelradexSDK.getInstance(context).updateUniqueItemFromInventory(transaction.uniquePlayerItem, reason, reasonDetails, location, transactionId, true, null);
                                        break;
                                }
                                break;
                        }
                        break;
                }
                // A null delta means the SDK call returned null or no branch matched. The loop
                // stops there and skips the remaining changes, the update event and the success
                // callback.
                if (deltas == null){
                    callbacks.userDataError(ErrorCodes.TransactionOperation);
                    return;
                }else{
                    updateTransactionData(overallDeltas, deltas);
                }
            }

            // Set on the merged result once, after all changes have run.
            overallDeltas.transactionId = transactionId;

            // Read after the loop. A null here reports an error even though the changes above have
            // already been run.
            UserData dataToSend = UserDataManager.getInstance(context).getUserData();

            if (dataToSend == null){
                callbacks.userDataError(ErrorCodes.TransactionOperation);
                return;
            }

            // One event carries the whole user data object for the entire sequence, not one event
            // per change.
            PlayerDataSending.sendUpdatePlayerDataEvent(
                    context,
                    PelradexSDK.getInstance(context).getGson(),
                    dataToSend,
                    null,
                    reason,
                    reasonDetails,
                    location,
                    transactionId,
                    null,
                    null
            );
            // The success callback gets the merged deltas plus the wallet and inventory read from
            // the SDK after every change has run.
            callbacks.playerDataUpdated(reason, overallDeltas, PelradexSDK.getInstance(context).getWallet(), PelradexSDK.getInstance(context).getInventory());

        }

        /**
         * Merges one change's delta into the running total in place. Currencies and items are
         * matched by id: the total takes the newer balance or amount and sums the deltas. For
         * example, if the total holds currency 5 at balance 110 with delta 10 and the new delta
         * has currency 5 at balance 107 with delta -3, the total becomes balance 107 with delta 7.
         */
        private void updateTransactionData(UpdatedUserData overall, UpdatedUserData deltas){
            // New ids are collected here and appended after the loop, so only entries already in
            // the total get merged. A delta that holds one new id twice adds two entries.
            ArrayList<PlayerCurrency> newCurrencies = new ArrayList<>();
            for (PlayerCurrency newCurrency: deltas.currencies){
                boolean isNewCurrency = true;
                for (PlayerCurrency oldCurrency: overall.currencies) {
                    if (newCurrency.getId() != oldCurrency.getId()) continue;
                    oldCurrency.setCurrentBalance(newCurrency.getCurrentBalance());
                    oldCurrency.setDelta(oldCurrency.getDelta() + newCurrency.getDelta());
                    isNewCurrency = false;
                    break;
                }
                if (isNewCurrency){
                    newCurrencies.add(newCurrency);
                }
            }

            overall.currencies.addAll(newCurrencies);

            ArrayList<PlayerItem> newItems = new ArrayList<>();
            for (PlayerItem newItem: deltas.items){
                boolean isNewItem = true;
                for (PlayerItem oldItem: overall.items) {
                    if (newItem.getId() != oldItem.getId()) continue;
                    oldItem.setAmount(newItem.getAmount());
                    oldItem.setDelta(oldItem.getDelta() + newItem.getDelta());
                    isNewItem = false;
                    break;
                }
                if (isNewItem){
                    newItems.add(newItem);
                }
            }

            overall.items.addAll(newItems);
            // Unique items are appended without matching, so each change's entries are kept as
            // they are.
            overall.uniqueItems.addAll(deltas.uniqueItems);

            // Each delta overwrites the gacha fields, so the total ends with the values from the
            // latest delta.
            overall.gachaId = deltas.gachaId;
            overall.gachaPosition = deltas.gachaPosition;
        }

        /**
         * Returns false at the first change that fails, and also when no user data is loaded; an
         * empty queue passes.
         */
        private boolean validateTransactions(Context context, ArrayList<Transaction> transactionsToCheck) {
            LoggingUtil.d("Validating transactions");
            UserData userData = UserDataManager.getInstance(context).getUserData();

            if (userData == null) return false;

            for (Transaction transaction: transactionsToCheck){

                switch (transaction.source){
                    case SourceWallet:
                        // Even an add requires the currency to already exist in the player's data.
                        PlayerCurrency playerCurrency = UserDataManager.getInstance(context).getPlayerDataManager().getPlayerCurrency(transaction.entityId);
                        if (playerCurrency == null) return false;
                        if (transaction.operation.equals(OperationSubtract)){
                            if (playerCurrency.getCurrentBalance() - transaction.amount < 0) return false;
                        }
                        break;
                    case SourceInventory:
                        switch (transaction.type){
                            case TypeItem:
                                // The item must exist in game data, and a subtraction needs
                                // it held.
                                Item item = PelradexGameDataManager.getInstance(context).getItem(transaction.entityId);
                                if (item == null) return false;
                                // Looked up by the game-data item's id; null means the player
                                // holds none of it.
                                PlayerItem playerItem = userData.getInventory().getItemsMap().get(item.getId());
                                if (transaction.operation.equals(OperationSubtract)){
                                    if (playerItem == null || playerItem.getAmount() - transaction.amount < 0) return false;
                                }
                                break;
                            case TypeGacha:
                                PlayerItem gacha = userData.getInventory().getItemsMap().get(transaction.entityId);
                                Item gachaItem = PelradexGameDataManager.getInstance(context).getGacha(transaction.entityId);

                                if (gacha == null || gachaItem == null || !gachaItem.isGacha() || gacha.getAmount() < 1 || gacha.getContent().isEmpty()) return false;

                                break;
                            case TypeUniqueItem:
                                // A null unique item fails here, before its unique id is read
                                // below.
                                if (transaction.uniquePlayerItem == null) return false;
                                switch (transaction.operation){
                                    case OperationAdd:
                                        if (userData.getInventory().getUniqueItemsMap().containsKey(transaction.uniquePlayerItem.getUniqueId())) return false;
                                        break;
                                    case OperationSubtract:
                                    case OperationUpdate:
                                        if (!userData.getInventory().getUniqueItemsMap().containsKey(transaction.uniquePlayerItem.getUniqueId())) return false;
                                        break;
                                }
                                break;
                        }
                        break;
                }

            }

            LoggingUtil.d("Transactions valid");

            return true;
        }


    }

    /**
     * Static entry point; each call starts a new, empty sequence with no custom callback.
     */
    public static TransactionSequence Builder(){
        return new TransactionSequence();
    }
}
