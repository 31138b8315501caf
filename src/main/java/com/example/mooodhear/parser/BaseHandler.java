/*
 * Base for the app's response parsers. getParser maps a service method to the parser class for
 * that response, and each subclass constructor reads and parses the stream at once, so the
 * returned handler already holds its results for getData, getStatus, getError and getMessage.
 * Before choosing, getParser stores the request URL for that service in a static field, which
 * subclasses read back through getResponseURL when they log. The other helpers read a stream into
 * one string and turn text into numbers or booleans; on a failure they log it and return a zero,
 * false or null default instead of throwing.
 */
package com.example.mooodhear.parser;

import android.os.Environment;

import com.example.mooodhear.utils.Logger;
import com.example.mooodhear.utils.StringUtils;
import com.example.mooodhear.webaccess.ServiceMethods;
import com.example.mooodhear.webaccess.ServiceURLs;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseHandler extends DefaultHandler {

	/**
	 * Per-instance URL that only setUrl changes, held separately from the static URL below.
	 */
	private String url;
	public Boolean currentElement = false;
	public String currentValue = "";
	/**
	 * Static, so every handler shares it, and each getParser call overwrites it with the URL of
	 * the latest service type.
	 */
	static String URL = "";

	/**
	 * Returns null for any service type that has no case, so callers must check before use. The
	 * chosen constructor consumes the stream, so the stream must not be read before this call.
	 */
	public static BaseHandler getParser(ServiceMethods serviceType, InputStream inputStream) {

		BaseHandler baseHandler = null;
		// Runs before the switch, so subclass constructors that log during parsing already see the
		// right URL through getResponseURL.
		logResponseURL(serviceType);
		switch(serviceType) {

		case WS_VALIDATE_USER:
			
			baseHandler = new ValidateUserParser(inputStream);
			break;
			
		case WS_REGISTER_USER:
			baseHandler = new RegisterUserParser(inputStream);
			break;

		case WS_GET_PROFILE:
			baseHandler = new GetProfileParser(inputStream);
			break;

		case WS_GET_GENRES:
			baseHandler = new GetGenresParser(inputStream);
			break;
			
		case WS_GET_PLAYLIST:
		// Both playlist requests share one parser, so both responses must have the same shape.
		case WS_GET_FAVOURITE_PLAYLIST:
			baseHandler = new PlayListParser(inputStream);
			break;

		case WS_GET_STORE_INFORMATION:
			baseHandler = new GetStoreInformationParser(inputStream);
			break;
			
		case WS_GET_ADD:
			baseHandler = new GetAddParser(inputStream);
			break;
			
		case WS_GET_REWARDS:
			baseHandler = new GetRewardsParser(inputStream);
			break;

		case WS_GET_SONG:
			baseHandler = new MSNextSongParser(inputStream);
			break;
		case WS_GET_MUSIC:
			baseHandler = new MSGetMusicParser(inputStream);
			break;
		case WS_GET_ALL_MIX:
			baseHandler = new MSGetAllMixesParser(inputStream);
			break;
		// Creating and updating a mix are both read by MSGetMixParser.
		case WS_POST_CREATE_MIX:
			baseHandler = new MSGetMixParser(inputStream);
			break;
		case WS_PUT_UPDATE_MIX:
			baseHandler = new MSGetMixParser(inputStream);
			break;
		case WS_POST_MIX_NEXT_SONG:
			baseHandler = new MSMixNextSongParser(inputStream);
			break;
		case WS_POST_PROGRAM_NEXT_SONG:
			baseHandler = new MSProgramNextSongParser(inputStream);
			break;
		case WS_DELETE_MIX:
			baseHandler = new MSGetDeleteParser(inputStream);
			break;

		case WS_GET_REMAINING_DAYS:
			baseHandler = new GetRemainingDaysParser(inputStream);
			break;
		case WS_POST_STORE_CHECK_IN:
			baseHandler = new MSStoreCheckInParser(inputStream);
			break;
			
		case WS_GET_COVER_ART:
			baseHandler=new CoverArtHandler(inputStream);
			break;
			
		case WS_GET_TERM_AND_CONDITIONS:
			baseHandler=new TermsAndConditionParser(inputStream);
			break;
			
		case WS_POST_FORGET_PASSWORD:
			baseHandler=new ForgetPasswordParser(inputStream);
			break;
			
		case WS_GET_LOGGING_DETAIL:
			baseHandler=new LoggingDetailParser(inputStream);
			break;
			
		case WS_POST_CHANGE_PASSWORD:
			baseHandler=new GetChangePasswordParser(inputStream);
			break;
			
		case WS_GET_DEAL_INTERACTIVE_DETAIL:
			baseHandler=new DealInteractiveDetailParser(inputStream);
			break;
		}

		return baseHandler;
	}

	private static void logResponseURL(ServiceMethods serviceType) {
		URL = ServiceURLs.getRequestedURL(serviceType);
	}

	public static String getResponseURL() {
		return URL;
	}
	
	@SuppressWarnings("unused")
	private static void writeTofile (InputStream inp)
	{
		File file = new File(Environment.getExternalStorageDirectory()+"/song.txt");

		if(!file.exists())
		{

			try {


				FileOutputStream fos = new FileOutputStream(file);
				file.createNewFile();
				int i;

				while ((i = inp.read()) != -1) {
					fos.write(i);
				}

				fos.close();

			} 

			catch (Exception e) {

				Logger.e(ApplicationController.getInstance().getContext(),
						"Exception",
						"[BaseHandler]"
								+ " [onCreate]" + Calendar.getInstance().getTime() +", "+ e.getMessage());
			}

		}
	}

	/**
	 * Returns "" for a null buffer and null only if toString throws, so callers may get either an
	 * empty string or null.
	 */
	public String sb2String(StringBuffer stringbuffer){
		String data;
		if(stringbuffer==null){
			return "";
		}else{
			try {
				data=stringbuffer.toString();
				return data;
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(ApplicationController.getInstance().getContext(),
						"Exception",
						"["+getClass().getName()+"]"
								+ " [sb2String] " + Calendar.getInstance().getTime() +", "+ e.getMessage());
			}

			return null;	
		}
	}

	/**
	 * Null or unparseable text gives 0. Fractional text such as "3.5" also gives 0, because
	 * parseLong rejects it, whereas string2Int would truncate it to 3.
	 */
	public long sb2Long(StringBuffer sb){

		if (sb == null) {

			return 0;

		}

		try {

			return Long.parseLong(sb.toString());
		} catch (Exception e) {

			e.printStackTrace();

			Logger.e(ApplicationController.getInstance().getContext(),
					"Exception",
					"["+getClass().getName()+"]"
							+ " [sb2Long] " + Calendar.getInstance().getTime() +", "+ e.getMessage());

			return 0;

		}

	}

	/**
	 * Empty or non-numeric text makes parseDouble throw, and the method returns 0.0 after logging.
	 */
	public double sb2Double(StringBuffer sb){

		if (sb == null) {

			return 0.0;

		}


		try {

			return Double.parseDouble(sb.toString());

		}catch (Exception e) {

			e.printStackTrace();
			Logger.e(ApplicationController.getInstance().getContext(),
					"Exception",
					"["+getClass().getName()+"]"
							+ " [sb2Double] " + Calendar.getInstance().getTime() +", "+ e.getMessage());

			return 0.0;

		}

	}

	/**
	 * A null or empty buffer gives false without calling StringUtils.getBool; only non-empty text
	 * is passed to it.
	 */
	public boolean sb2Boolean(StringBuffer sb){

		if (sb == null) {

			return false;

		}

		if (sb.length()>0)
		{

			try {

				return StringUtils.getBool(sb.toString());
			}catch (Exception e) {

				e.printStackTrace();

				Logger.e(ApplicationController.getInstance().getContext(),
						"Exception",
						"["+getClass().getName()+"]"
								+ " [sb2Boolean] " + Calendar.getInstance().getTime() +", "+ e.getMessage());

			}

		}

		return false;

	}

	/**
	 * Delegates so that buffers get the same dot truncation and failure handling as strings.
	 */
	public int sb2Int(StringBuffer sb){

		if (sb == null) {

			return 0;

		}

		return string2Int(sb.toString());

	}

	/**
	 * Null, empty, non-numeric or out-of-range text ends with 0, so a real 0 cannot be told apart
	 * from a failure.
	 */
	public int string2Int(String str)
	{
		if (str != null)
		{
			if (str.length()>0)
			{
				try {
					// Drops everything from the first dot before parsing, so "12.9" gives 12 and
					// "-3.7" gives -3, which truncates rather than rounds. ".5" splits to "" and
					// fails, giving 0.
					if (str.contains("."))
					str=str.split("\\.")[0];
					return Integer.parseInt(str);
				} catch (Exception e) {

					e.printStackTrace();

					Logger.e(ApplicationController.getInstance().getContext(),
							"Exception",
							"["+getClass().getName()+"]"
									+ " [string2Int] " + Calendar.getInstance().getTime() +", "+ e.getMessage());

				}
			}
		}
		return 0;
	}

	/**
	 * Gives 0.0 for null, empty or non-numeric text and parses anything else with
	 * Double.parseDouble.
	 */
	public double string2Double(String str)
	{
		if (str != null)
		{
			if (str.length()>0)
			{
				try {
					return Double.parseDouble(str);
				} catch (Exception e) {

					e.printStackTrace();

					Logger.e(ApplicationController.getInstance().getContext(),
							"Exception",
							"["+getClass().getName()+"]"
									+ " [string2Double] " + Calendar.getInstance().getTime() +", "+ e.getMessage());


				}
			}
		}
		return 0.0;
	}

	/**
	 * Same rules as string2Double, returning 0.0f instead.
	 */
	public float string2Float(String str)
	{
		if (str != null)
		{
			if (str.length()>0)
			{
				try {
					return Float.parseFloat(str);
				} catch (Exception e) {

					e.printStackTrace();

					Logger.e(ApplicationController.getInstance().getContext(),
							"Exception",
							"["+getClass().getName()+"]"
									+ " [string2Float] " + Calendar.getInstance().getTime() +", "+ e.getMessage());


				}
			}
		}
		return 0.0f;
	}

	/**
	 * Null or empty text gives false without reaching StringUtils.getBool, and if getBool throws,
	 * the result is also false.
	 */
	public boolean string2Boolean(String str)
	{
		if (str != null)
		{
			if (str.length()>0)
			{
				try {
					return StringUtils.getBool(str);
				} catch (Exception e) {

					e.printStackTrace();

					Logger.e(ApplicationController.getInstance().getContext(),
							"Exception",
							"["+getClass().getName()+"]"
									+ " [string2Boolean] " + Calendar.getInstance().getTime() +", "+ e.getMessage());


				}
			}
		}
		return false;
	}

	/**
	 * Only "true", in any letter case, gives true; any other text, including "1", gives false.
	 */
	public boolean getBoolean(String text)
	{
		boolean result = false;

		if (text != null && text.length() > 0)
		{
			try {
				result = text.equalsIgnoreCase("true");
			} catch (Exception e) {

				e.printStackTrace();
				Logger.e(ApplicationController.getInstance().getContext(),
						"Exception",
						"["+getClass().getName()+"]"
								+ " [sb2String] " + Calendar.getInstance().getTime() +", "+ e.getMessage());

			}
		}

		return result;
	}
	
	/**
	 * Returns "" for a null stream. readLine strips line endings and the lines are joined with no
	 * separator, so "a\nb" becomes "ab". Bytes are decoded with the platform default charset.
	 */
	protected String getStringFromInputStream(InputStream inputStream) {
		
		String data = "";
		if (inputStream != null) {
			
			BufferedReader bReader = null;
			StringBuilder stringBuilder = new StringBuilder();

			try {

				bReader = new BufferedReader(new InputStreamReader(inputStream));
				
				data = bReader.readLine();
				while (data != null) {

					stringBuilder.append(data);
					data = bReader.readLine();
				}

			} catch (IOException e) {
				e.printStackTrace();
				Logger.e(ApplicationController.getInstance().getContext(),
						"Exception",
						"["+getClass().getName()+"]"
								+ " [getStringFromInputStream] " + Calendar.getInstance().getTime() +", "+ e.getMessage());
			} finally {

				// Closing the reader also closes the underlying stream, so the caller cannot read
				// it again afterwards.
				if (bReader != null) {

					try {

						bReader.close();
					} catch (IOException e) {
						e.printStackTrace();
						Logger.e(ApplicationController.getInstance().getContext(),
								"Exception",
								"["+getClass().getName()+"]"
										+ " [getStringFromInputStream] [finally]" + Calendar.getInstance().getTime() +", "+ e.getMessage());
					}
				}
			}

			// whatever was read before a failure is still returned
			data = stringBuilder.toString();
		}
		
		return data;
	}
	
	/**
	 * Returns the value of "error" when that key exists, or null for a null object, a missing key
	 * or a read failure, which is logged.
	 */
	protected String checkForErrorMessage(JSONObject object){
		try {
			if (object != null) {

				if (object.has("error")) {

					return object.getString("error");
				}
			}
		} catch (Exception e) {

			e.printStackTrace();

			Logger.e(ApplicationController.getInstance().getContext(),
					"Exception",
					"["+getClass().getName()+"]"
							+ " [checkForErrorMessage] " + Calendar.getInstance().getTime() +", "+ e.getMessage());

		}
		
		return null;
	}
	
	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
	}


	/**
	 * Each subclass sets these values while parsing in its constructor, so they are ready once
	 * getParser returns.
	 */
	public abstract Object getData();
	public abstract int getStatus();
	public abstract Object getError();
	public abstract String getMessage();
	
}
