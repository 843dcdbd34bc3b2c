package com.elvalio.itelmobiledialer.topup;

import android.content.Intent;

import com.elvalio.itelmobiledialer.counters.ContactDirectory;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Sends the requests of the top-up screens, each on its own thread. The reply is left in
 * TopUpManager and announced by an app-wide broadcast (action …topup.TOP_UP_COUNTRY_LIST, …) with
 * the boolean extra "success" (and the service's reason as "message" when it refused); a refused session is announced as …topup.LOGIN_FAILED.
 * key is the countries' label, the token and the track code joined, as the service checks it.
 */
final class TopUpRequester
{
	static final String ACTION="com.elvalio.itelmobiledialer.topup.";

	private TopUpRequester(){}

	static void requestCountryList(final String session, final String token)
	{
		send("TOP_UP_COUNTRY_LIST", new Reply(){
			public void run(TopUpManager manager) throws IOException
			{
				ArrayList<String> lines=manager.request("countries", "session", session, "token", token);
				ServiceCatalog countries=new ServiceCatalog();
				countries.label=lines.get(0);
				for(String line: lines.subList(1, lines.size()))
				{
					String[] f=line.split(";");
					countries.items.add(new Operator(Integer.parseInt(f[0]), f[1]));
				}
				manager.countries=countries;
			}
		});
	}

	/** Each reply line after the label: "id;name;serviceId:name,serviceId:name". */
	static void requestOperatorList(final String session, final String key, final int countryId, final String token)
	{
		send("TOP_UP_OPERATOR_LIST", new Reply(){
			public void run(TopUpManager manager) throws IOException
			{
				ArrayList<String> lines=manager.request("operators", "session", session, "key", key, "country", String.valueOf(countryId), "token", token);
				ServiceCatalog operators=new ServiceCatalog();
				operators.label=lines.get(0);
				for(String line: lines.subList(1, lines.size()))
				{
					String[] f=line.split(";");
					operators.items.add(new Operator(Integer.parseInt(f[0]), f[1]));
					ArrayList<Operator> services=new ArrayList<Operator>();
					for(String service: f[2].split(","))
					{
						services.add(new Operator(Integer.parseInt(service.substring(0, service.indexOf(':'))), service.substring(service.indexOf(':')+1)));
					}
					operators.groupedItems.add(services);
				}
				manager.operators=operators;
			}
		});
	}

	static void requestTopUpAmount(final String session, final String amount, final int operatorId, final int serviceId, final String token, final String key)
	{
		send("TOP_UP_AMOUNT", new Reply(){
			public void run(TopUpManager manager) throws IOException
			{
				String[] f=manager.request("price", "session", session, "amount", amount, "operator", String.valueOf(operatorId),
						"service", String.valueOf(serviceId), "token", token, "key", key).get(0).split(";");
				AmountInfo info=new AmountInfo();
				info.amount=f[0];
				info.cost=f[1];
				info.currency=f[2];
				manager.amountInfo=info;
			}
		});
	}

	/** The top-up itself; it is recorded in ContactDirectory with the status the service gives. */
	static void requestTopUp(final String session, final String number, final int operatorIndex, final int serviceIndex, final String token, final String key)
	{
		send("TOP_UP", new Reply(){
			public void run(TopUpManager manager) throws IOException
			{
				Operator operator=manager.operators.items.get(operatorIndex);
				String[] f=manager.request("send", "session", session, "number", number, "amount", manager.amountInfo.amount,
						"operator", String.valueOf(operator.getId()), "service", String.valueOf(manager.operators.groupedItems.get(operatorIndex).get(serviceIndex).getId()),
						"token", token, "key", key).get(0).split(";");
				manager.topUpStatus=f[1];
				ContactDirectory.getInstance(manager.context).addTopUp(number, operator.getName(), manager.amountInfo.amount, manager.operators.label, f[1], f[0]);
			}
		});
	}

	/** Asks for the status of the pending numbers and stores each one that is settled. */
	static void requestStatus(final String session, final String token, final String[] numbers)
	{
		send("TOP_UP_CHECK_STATUS", new Reply(){
			public void run(TopUpManager manager) throws IOException
			{
				StringBuilder list=new StringBuilder();
				for(String number: numbers) list.append(list.length()==0?"":",").append(number);
				for(String line: manager.request("status", "session", session, "token", token, "numbers", list.toString()))
				{
					String[] f=line.split(";");
					if(!f[1].equals("pending")) ContactDirectory.getInstance(manager.context).setTopUpStatus(f[0], f[1]);
				}
			}
		});
	}

	private interface Reply
	{
		void run(TopUpManager manager) throws IOException;
	}

	private static void send(final String action, final Reply reply)
	{
		new Thread(new Runnable(){
			public void run()
			{
				TopUpManager manager=TopUpManager.instance;
				Intent intent=new Intent(ACTION+action);
				try
				{
					reply.run(manager);
					intent.putExtra("success", true);
				}
				catch(TopUpManager.TopUpRefused e)
				{
					if(e.code==401 || e.code==403)
					{
						manager.logout();
						intent.setAction(ACTION+"LOGIN_FAILED");
					}
					intent.putExtra("success", false);
					intent.putExtra("message", e.getMessage());
				}
				catch(Exception e)
				{
					e.printStackTrace();
					intent.putExtra("success", false);
				}
				manager.context.sendBroadcast(intent);
			}
		}).start();
	}
}
