/*
 * Builder collects texts, colour resource ids and flags; create binds them to an activity, and
 * show builds a new AlertDialog from them on each call. Stars step by one, and the note under them
 * is the note description at index rating minus one, blank for 0 or a rating past the list's end,
 * so a rating of 3 shows the third note. A colour or animation of 0 keeps the default. The
 * positive button reports the whole-star rating and the comment text, which is empty when the
 * comment field is hidden.
 */
package com.stepstone.apprating;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.List;

/**
 * Stand-in for StepStone's AppRatingDialog (com.stepstone.apprating), which no registry serves
 * here: the builder members the app calls, and a plain dialog with a title, a description, five
 * stars, the note of the chosen rating, an optional comment and up to three buttons. The buttons
 * report to the activity when it implements RatingDialogListener. Colours are colour resources.
 */
public class AppRatingDialog {

    private final FragmentActivity activity;
    private final Builder data;

    private AppRatingDialog(FragmentActivity activity, Builder data) {
        this.activity = activity;
        this.data = data;
    }

    public void show() {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(20 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding / 2, padding, 0);

        TextView description = new TextView(activity);
        description.setText(data.description);
        setColor(description, data.descriptionTextColor);
        content.addView(description);

        RatingBar stars = new RatingBar(activity);
        stars.setNumStars(5);
        stars.setStepSize(1);
        stars.setRating(data.defaultRating);
        if (data.starColor != 0) {
            stars.setProgressTintList(ColorStateList.valueOf(color(data.starColor)));
        }
        content.addView(stars, new LinearLayout.LayoutParams(-2, -2));

        TextView note = new TextView(activity);
        setColor(note, data.noteDescriptionTextColor);
        content.addView(note);
        showNote(note, data.defaultRating);
        stars.setOnRatingBarChangeListener((bar, rating, fromUser) -> showNote(note, (int) rating));

        EditText comment = new EditText(activity);
        comment.setHint(data.hint);
        if (data.hintTextColor != 0) {
            comment.setHintTextColor(color(data.hintTextColor));
        }
        if (data.commentInputEnabled) {
            content.addView(comment);
        }

        RatingDialogListener listener = activity instanceof RatingDialogListener ? (RatingDialogListener) activity : null;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(content).setCancelable(data.cancelable);
        if (data.title != null) {
            SpannableString title = new SpannableString(data.title);
            if (data.titleTextColor != 0) {
                title.setSpan(new ForegroundColorSpan(color(data.titleTextColor)), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.setTitle(title);
        }
        builder.setPositiveButton(data.positiveButtonText, (DialogInterface dialog, int which) -> {
            if (listener != null) {
                listener.onPositiveButtonClicked((int) stars.getRating(), comment.getText().toString());
            }
        });
        if (data.negativeButtonText != null) {
            builder.setNegativeButton(data.negativeButtonText, (dialog, which) -> {
                if (listener != null) {
                    listener.onNegativeButtonClicked();
                }
            });
        }
        if (data.neutralButtonText != null) {
            builder.setNeutralButton(data.neutralButtonText, (dialog, which) -> {
                if (listener != null) {
                    listener.onNeutralButtonClicked();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(data.canceledOnTouchOutside);
        if (data.windowAnimation != 0) {
            dialog.getWindow().setWindowAnimations(data.windowAnimation);
        }
        dialog.show();
    }

    private void showNote(TextView note, int rating) {
        boolean known = data.noteDescriptions != null && rating >= 1 && rating <= data.noteDescriptions.size();
        note.setText(known ? data.noteDescriptions.get(rating - 1) : "");
    }

    private void setColor(TextView view, int colorRes) {
        if (colorRes != 0) {
            view.setTextColor(color(colorRes));
        }
    }

    private int color(int colorRes) {
        return ContextCompat.getColor(activity, colorRes);
    }

    public static class Builder {
        private String positiveButtonText = "Ok";
        private String negativeButtonText;
        private String neutralButtonText;
        private List<String> noteDescriptions;
        private int defaultRating;
        private String title;
        private String description;
        private String hint;
        private boolean commentInputEnabled = true;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private int starColor;
        private int noteDescriptionTextColor;
        private int titleTextColor;
        private int descriptionTextColor;
        private int hintTextColor;
        private int windowAnimation;

        public Builder setPositiveButtonText(String text) {
            positiveButtonText = text;
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            negativeButtonText = text;
            return this;
        }

        public Builder setNeutralButtonText(String text) {
            neutralButtonText = text;
            return this;
        }

        public Builder setNoteDescriptions(List<String> notes) {
            noteDescriptions = notes;
            return this;
        }

        public Builder setDefaultRating(int rating) {
            defaultRating = rating;
            return this;
        }

        public Builder setTitle(String text) {
            title = text;
            return this;
        }

        public Builder setDescription(String text) {
            description = text;
            return this;
        }

        public Builder setCommentInputEnabled(boolean enabled) {
            commentInputEnabled = enabled;
            return this;
        }

        public Builder setStarColor(int colorRes) {
            starColor = colorRes;
            return this;
        }

        public Builder setNoteDescriptionTextColor(int colorRes) {
            noteDescriptionTextColor = colorRes;
            return this;
        }

        public Builder setTitleTextColor(int colorRes) {
            titleTextColor = colorRes;
            return this;
        }

        public Builder setDescriptionTextColor(int colorRes) {
            descriptionTextColor = colorRes;
            return this;
        }

        public Builder setHint(String text) {
            hint = text;
            return this;
        }

        public Builder setHintTextColor(int colorRes) {
            hintTextColor = colorRes;
            return this;
        }

        public Builder setWindowAnimation(int styleRes) {
            windowAnimation = styleRes;
            return this;
        }

        public Builder setCancelable(boolean value) {
            cancelable = value;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean value) {
            canceledOnTouchOutside = value;
            return this;
        }

        public AppRatingDialog create(FragmentActivity activity) {
            return new AppRatingDialog(activity, this);
        }
    }
}
