/*
 * Matches the operator spinner's text against the unsorted operator list, then sends the amount
 * request with that operator's id and the id of the service chosen in its group.
 */
package com.elvalio.itelmobiledialer.topup;

/**
 * Finds the operator chosen in the spinner and asks the price of the form's amount for it.
 */
final class SubmitAmountRunnable implements Runnable
{
	final LoadAmountTask task;
	
	SubmitAmountRunnable(LoadAmountTask task)
	{
		this.task=task;
	}
	
	@Override
	public void run()
	{
			// With items X, Y, Z and Z selected, a search starting at 0 ends with the index at 2.
			for(Operator op: task.listener.activity.topUpManager.operators.items)
			{
				if(op.getName().equals(task.listener.activity.operatorSpinner.getSelectedItem().toString())) break;
				else ++task.listener.activity.selectedOperatorIndex;
			}	
		
			// The service spinner position indexes the operator's group directly, matching the
			// order showServiceTypes used to fill that spinner.
			TopUpRequester
			.requestTopUpAmount(task.listener.activity.topUpManager.getSession(),
					task.listener.activity.amountInput.getText().toString(), 
					task.listener.activity.topUpManager.operators.items.get(task.listener.activity.selectedOperatorIndex).getId(),
					task.listener.activity.topUpManager.operators.groupedItems.get(task.listener.activity.selectedOperatorIndex)
					.get(task.listener.activity.serviceSpinner.getSelectedItemPosition()).getId(), 
					TopUpManager.token,
					task.listener.activity.topUpManager.countries.label+TopUpManager.token+TopUpManager.trackCode);
		
	}
}
