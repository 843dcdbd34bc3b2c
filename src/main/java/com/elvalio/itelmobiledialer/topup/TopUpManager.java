package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.content.Context;
import android.preference.PreferenceManager;

import com.elvalio.itelimdialer.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The session with the operator's top-up service and the lists it last sent: countries, the
 * operators of a country with their services, the price of an amount and the last top-up status.
 * The service is found at the setting "platform_url", under topup/.
 */
public final class TopUpManager
{
	/** Shared by the top-up screens; never null once getInstance has run. */
	static ProgressDialog progressDialog;
	static String token;
	static String trackCode;
	static TopUpManager instance;

	final Context context;
	private String session;
	ServiceCatalog countries;
	ServiceCatalog operators;
	AmountInfo amountInfo;
	String topUpStatus;

	private TopUpManager(Context context)
	{
		this.context=context;
	}

	static synchronized TopUpManager getInstance(Context context)
	{
		if(instance==null || instance.context!=context.getApplicationContext()) instance=new TopUpManager(context.getApplicationContext());
		if(progressDialog==null) progressDialog=new ProgressDialog(context);
		return instance;
	}

	/** Logs in with the account's number and password; blocks, so it runs off the main thread. */
	void login()
	{
		session=null;
		try
		{
			android.content.SharedPreferences prefs=context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
			ArrayList<String> reply=request("login", "user", prefs.getString("username", ""), "password", prefs.getString("password", ""));
			token=reply.get(1);
			trackCode=reply.get(2);
			session=reply.get(0);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/** Forgets the session, as after the service refused it. */
	void logout()
	{
		session=null;
	}

	boolean isLoggedIn()
	{
		return session!=null;
	}

	String getSession()
	{
		return session;
	}

	/**
	 * One request to the top-up service: the path and its name/value pairs; the reply's lines.
	 * Blocks, and throws for an answer other than 200.
	 */
	ArrayList<String> request(String path, String... params) throws IOException
	{
		String base=PreferenceManager.getDefaultSharedPreferences(context).getString("platform_url", context.getString(R.string.platform_url));
		StringBuilder url=new StringBuilder(base).append(base.endsWith("/")?"":"/").append("topup/").append(path);
		for(int i=0; i<params.length; i+=2)
		{
			url.append(i==0?'?':'&').append(params[i]).append('=').append(URLEncoder.encode(params[i+1]==null?"":params[i+1], "UTF-8"));
		}
		HttpURLConnection connection=(HttpURLConnection) new URL(url.toString()).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		try
		{
			int code=connection.getResponseCode();
			BufferedReader reader=new BufferedReader(new InputStreamReader(code==200?connection.getInputStream():connection.getErrorStream(), "UTF-8"));
			if(code!=200) throw new TopUpRefused(code, reader.readLine());
			ArrayList<String> lines=new ArrayList<String>();
			for(String line=reader.readLine(); line!=null; line=reader.readLine()) lines.add(line);
			reader.close();
			return lines;
		}
		finally
		{
			connection.disconnect();
		}
	}

	/** The service answered, but refused the request (401 or 403: the session is gone) for the reason given. */
	static final class TopUpRefused extends IOException
	{
		final int code;

		TopUpRefused(int code, String reason)
		{
			super(reason);
			this.code=code;
		}
	}
}
