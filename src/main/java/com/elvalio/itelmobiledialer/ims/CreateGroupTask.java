/*
 * A task that, when run, asks the activity to create a group from its participant numbers and
 * group name, read at run time rather than at construction.
 */
package com.elvalio.itelmobiledialer.ims;

final class CreateGroupTask implements Runnable
{

    final SendMessageActivity activity;

    CreateGroupTask(SendMessageActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        SendMessageActivity.sendCreateGroup(activity, activity.participantNumbers, activity.groupName);
    }

}
