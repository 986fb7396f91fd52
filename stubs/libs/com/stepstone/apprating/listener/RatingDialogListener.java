package com.stepstone.apprating.listener;

/**
 * Stand-in for StepStone's AppRatingDialog listener (not served by a registry here): the activity
 * that shows the dialog implements it and hears which button was pressed.
 */
public interface RatingDialogListener {

    void onPositiveButtonClicked(int rate, String comment);

    void onNegativeButtonClicked();

    void onNeutralButtonClicked();
}
