// Stand-in for the AdColony SDK's AdColonyAdOptions, written for this project: the per-request dialog switches.
package com.adcolony.sdk;

public class AdColonyAdOptions {
    /**
     * Both switches are only stored; nothing here shows the dialogs that AdColony would.
     */
    private boolean confirmationDialog;
    private boolean resultsDialog;

    public AdColonyAdOptions enableConfirmationDialog(boolean enabled) {
        confirmationDialog = enabled;
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enabled) {
        resultsDialog = enabled;
        return this;
    }
}
