/*
 * Holds purchases in arrival order together with an integer phase per purchase token, tracking
 * each purchase's progress while it is queued.
 */
package com.pribevan.mars.billing;

import com.android.billingclient.api.Purchase;
import com.pribevan.mars.core.common.utils.UjLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PurchaseQueue {

    private List<Purchase> queue;
    private Map<String, Integer> phases;
    private Purchase current;

    public PurchaseQueue() {
        queue = new ArrayList<>();
        phases = new HashMap<>();
        current = null;

        reset();
    }

    public void reset() {
        phases.clear();
        queue.clear();
        current = null;
    }

    /**
     * Takes the head off the queue and keeps it as current; when the queue is empty it sets
     * current to null and returns null.
     */
    public Purchase poll() {

        if (queue.size() <= 0) {
            current = null;
        } else {
            current = queue.get(0);
            queue.remove(0);
        }

        return current;
    }

    public int size() {
        return queue.size();
    }

    public boolean isAllOk() {
        // Only purchases still in the queue are checked, so one already polled at phase 5 no
        // longer makes this false.
        for (Purchase purchase : queue) {
            if (getPhase(purchase.getPurchaseToken()) == 5) {
                return false;
            }
        }
        return true;
    }

    public void setPhase(Purchase purchase, int phase) {
        boolean findExist = false;
        for (Purchase pq : queue) {
            // Purchases are matched by token, so a new Purchase object for a queued token only
            // updates the phase; phases of polled tokens are kept until reset.
            if (pq.getPurchaseToken().equals(purchase.getPurchaseToken())) {
                findExist = true;
                break;
            }
        }

        if (findExist) {
            UjLog.LogDebug("update new phase: " + phase);
            phases.put(purchase.getPurchaseToken(), phase);
        } else {
            queue.add(purchase);
            phases.put(purchase.getPurchaseToken(), phase);
        }
    }

    public int getPhase(String token) {
        if (phases.containsKey(token)) {
            return phases.get(token);
        }

        // Tokens never given a phase read as 0.
        return 0;
    }
}
