package com.elvalio.itelmobiledialer.topup;

/**
 * Finds the operator chosen in the spinner and requests the amount for it.
 */
final class TopUpSubmitRunnable implements Runnable
{
	final ActivityHolder holder;
	
	TopUpSubmitRunnable(ActivityHolder holder)
	{
		this.holder=holder;
	}
	
	@Override
	public void run()
	{
			// Counts up selectedOperatorIndex until a name matches. With no match the index ends
			// past the list and get() throws.
			for(Operator op: holder.task.activity.topUpManager.operators.items)
			{
				if(op.getName().equals(holder.task.activity.operatorSpinner.getSelectedItem().toString())) break;
				else ++holder.task.activity.selectedOperatorIndex;
			}	
		
			// The last argument joins the country label, token and track code into one string.
			TopUpRequester
			.requestTopUpAmount(holder.task.activity.topUpManager.getSession(),
					holder.task.activity.amountInput.getText().toString(), 
					holder.task.activity.topUpManager.operators.items.get(holder.task.activity.selectedOperatorIndex).getId(),
					holder.task.activity.topUpManager.operators.groupedItems.get(holder.task.activity.selectedOperatorIndex)
					.get(holder.task.activity.serviceSpinner.getSelectedItemPosition()).getId(), 
					TopUpManager.token,
					holder.task.activity.topUpManager.countries.label+TopUpManager.token+TopUpManager.trackCode);
		
	}
}
