/*
 * Sends the operator list request for the country at the task's index, using the current session,
 * the token, and a string joined from the country label, token and track code.
 */
package com.elvalio.itelmobiledialer.topup;

final class SubmitOperatorRunnable implements Runnable
{
	final LoadOperatorsTask task;

	SubmitOperatorRunnable (LoadOperatorsTask task)
	{
		this.task=task;
	}

	@Override
	public void run()
	{

		TopUpRequester.requestOperatorList(task.activity.topUpManager.getSession(), task.activity.topUpManager.countries.label+TopUpManager.token+TopUpManager.trackCode,
				task.activity.topUpManager.countries.items.get(task.countryIndex).getId(), TopUpManager.token);

	}
}
