/*
 * Carries the content and view from a restricted-content dialog. Confirming runs the same click
 * handling as an unrestricted selection through ContentActions.invokeAction, while cancel and
 * neutral do nothing.
 */
package app.details;

import android.view.View;

import app.dialog.MessageDialogFragment;

import tv.perception.android.model.Content;

class RestrictionCallback implements MessageDialogFragment.DialogCallback
{
    final ContentActions actions;
    final Content content;
    final View view;

    RestrictionCallback(ContentActions actions, Content content, View view) {
        this.actions = actions;
        this.content = content;
        this.view = view;
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onConfirmed() {
        ContentActions.invokeAction(actions, content, view);
    }

    @Override
    public void onNeutral() {
    }
}
