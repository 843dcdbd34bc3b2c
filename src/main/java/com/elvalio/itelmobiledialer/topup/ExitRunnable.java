package com.elvalio.itelmobiledialer.topup;

/**
 * Ends the session with the top-up service when the log is left.
 */
final class ExitRunnable implements Runnable
{
	final TopUpLogReportActivity activity;

	ExitRunnable(TopUpLogReportActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public void run()
	{
		TopUpManager manager=activity.topUpManager;
		if(!manager.isLoggedIn()) return;
		String session=manager.getSession();
		manager.logout();
		try
		{
			manager.request("logout", "session", session, "token", TopUpManager.token);
		}
		catch(java.io.IOException e)
		{
			e.printStackTrace();
		}
	}
}
