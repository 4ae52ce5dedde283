/*
 * Serves the app's HTTP requests on the loopback address from pipe-separated records in
 * stubs/stubdata.txt, which start loads and groups by their first field before the server opens,
 * plus slots and counters held only in memory. handle decodes the query, and the synchronized
 * answer method dispatches on the path, so concurrent requests see the slots and counters one at a
 * time. List paths get hand-built JSON arrays and block and book get plain text. A caller must
 * call block first, which holds a slot if freeTimes still offers its start minute and returns a
 * new user id. Then book with that id, checkpoint, date and time marks the held slot booked and
 * returns a new booking number.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server, which can't be had: a small HTTP server (JDK only) that answers the
 * requests of the app's updaters from the data in stubs/stubdata.txt and its own
 * in-memory state (held and booked slots, counters for user ids and booking numbers).
 * The tests start it with start(port) and stop it with stop(); by hand: java stubs/stub/EStubServer.java [port]
 */
public class EStubServer
{
	private static final String JSON = "application/json; charset=utf-8";
	private static final String TEXT = "text/plain; charset=utf-8";
	private static final String BAD = "Die Anfrage ist unvollständig oder fehlerhaft.";

	private final Map<String, List<String[]>> myData = new HashMap<String, List<String[]>>();
	// held or booked slots: checkpoint, date, start minute, end minute, user id, booked
	private final List<Object[]> mySlots = new ArrayList<Object[]>();
	private long myNextUser = 1000;
	private long myNextBooking = 50000;
	private HttpServer myServer = null;

	public static EStubServer start(int aPort) throws IOException
	{
		EStubServer tStub = new EStubServer();
		for (String sLine : Files.readAllLines(Paths.get("stubs/stubdata.txt"), StandardCharsets.UTF_8))
		{
			if (sLine.trim().isEmpty() || sLine.startsWith("#"))
				continue;
			String[] tRec = sLine.split("\\|", -1);
			tStub.myData.computeIfAbsent(tRec[0], sType -> new ArrayList<String[]>()).add(tRec);
		}
		tStub.myServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), aPort), 0);
		tStub.myServer.createContext("/", tExchange -> tStub.handle(tExchange));
		tStub.myServer.start();
		return tStub;
	}

	public void stop()
	{
		myServer.stop(0);
	}

	public static void main(String[] aArgs) throws IOException
	{
		int nPort = aArgs.length > 0 ? Integer.parseInt(aArgs[0]) : 8089;
		start(nPort);
		System.out.println("Stub server on http://localhost:" + nPort + "/");
	}

	private void handle(HttpExchange aExchange) throws IOException
	{
		Map<String, String> tQuery = new HashMap<String, String>();
		String sQuery = aExchange.getRequestURI().getRawQuery();
		if (sQuery != null)
			for (String sPair : sQuery.split("&"))
			{
				String[] tPair = sPair.split("=", 2);
				tQuery.put(URLDecoder.decode(tPair[0], StandardCharsets.UTF_8), tPair.length > 1 ? URLDecoder.decode(tPair[1], StandardCharsets.UTF_8) : "");
			}
		String[] tAnswer = answer(aExchange.getRequestURI().getPath().replaceAll("^/+", ""), tQuery);
		if (tAnswer == null)
			aExchange.sendResponseHeaders(404, -1);
		else
		{
			byte[] tBody = tAnswer[1].getBytes(StandardCharsets.UTF_8);
			aExchange.getResponseHeaders().set("Content-Type", tAnswer[0]);
			aExchange.sendResponseHeaders(200, tBody.length);
			OutputStream tOut = aExchange.getResponseBody();
			tOut.write(tBody);
		}
		aExchange.close();
	}

	// content type and body of the answer, null for an unknown path
	private synchronized String[] answer(String aPath, Map<String, String> aQuery)
	{
		StringBuilder tJson = new StringBuilder("[");
		switch (aPath)
		{
		case "news":
		case "events":
			LocalDate tDate = date(aQuery.get("date"));
			for (String[] tRec : records(aPath.equals("news") ? "news" : "event"))
				if (tDate != null && tRec[tRec.length - 1].compareTo(tDate.toString()) >= 0)
					json(tJson, tRec, aPath.equals("news") ? new String[] { "#id", "#category", "headline", "text", "location", "date", "validUntil" }
						: new String[] { "#id", "#category", "headline", "text", "location", "startDate", "endDate", "validUntil" });
			break;
		case "checkpoints":
			for (String[] tRec : records("checkpoint"))
			{
				json(tJson, tRec, "#id", "name", "street", "house", "zip", "city");
				tJson.setLength(tJson.length() - 2);
				tJson.append(",\"generalInspection\":").append(tRec[7].equals("1")).append(",\"categories\":[");
				for (String[] tCat : records("category"))
					if (has(tRec[8], tCat[1]))
						json(tJson, tCat, "#id", "name");
				close(tJson).append("},");
			}
			break;
		case "services":
			String[] tCheckpoint = find("checkpoint", aQuery.get("checkpoint"));
			for (String[] tService : records("service"))
				if (offers(tCheckpoint, tService, aQuery.get("vehicleType")))
					json(tJson, tService, "#id", "name");
			break;
		case "salutations":
			for (String[] tRec : records("salutation"))
				json(tJson, tRec, "#id", "name");
			break;
		case "vacancies":
			for (int nTime : freeTimes(aQuery))
				tJson.append(quote(time(nTime))).append(",");
			break;
		case "block":
			return new String[] { TEXT, block(aQuery) };
		case "book":
			return new String[] { TEXT, book(aQuery) };
		default:
			return null;
		}
		return new String[] { JSON, close(tJson).toString() };
	}

	private String block(Map<String, String> aQuery)
	{
		LocalTime tTime = clock(aQuery.get("time"));
		if (date(aQuery.get("date")) == null || tTime == null || aQuery.get("checkpoint") == null || aQuery.get("vehicleType") == null || aQuery.get("service") == null)
			return BAD;
		int nStart = tTime.getHour() * 60 + tTime.getMinute();
		if (!freeTimes(aQuery).contains(nStart))
			return "Der gewählte Termin ist leider nicht mehr frei.";
		String sUser = "" + myNextUser++;
		int nLength = Integer.parseInt(find("service", aQuery.get("service"))[3]);
		mySlots.add(new Object[] { aQuery.get("checkpoint"), aQuery.get("date"), nStart, nStart + nLength, sUser, false });
		return sUser;
	}

	private String book(Map<String, String> aQuery)
	{
		LocalTime tTime = clock(aQuery.get("time"));
		String sUser = aQuery.get("user");
		if (date(aQuery.get("date")) == null || tTime == null || aQuery.get("checkpoint") == null || sUser == null || sUser.isEmpty())
			return BAD;
		for (Object[] tSlot : mySlots)
			if (tSlot[0].equals(aQuery.get("checkpoint")) && tSlot[1].equals(aQuery.get("date")) && tSlot[2].equals(tTime.getHour() * 60 + tTime.getMinute())
				&& tSlot[4].equals(sUser) && tSlot[5].equals(false))
			{
				tSlot[5] = true;
				return "" + myNextBooking++;
			}
		return "Die Reservierung ist abgelaufen oder gehört nicht zu Ihnen.";
	}

	// free start times (minutes of the day) of the asked checkpoint, service and day
	private List<Integer> freeTimes(Map<String, String> aQuery)
	{
		List<Integer> tTimes = new ArrayList<Integer>();
		String[] tCheckpoint = find("checkpoint", aQuery.get("checkpoint"));
		String[] tService = find("service", aQuery.get("service"));
		LocalDate tDate = date(aQuery.get("date"));
		if (!offers(tCheckpoint, tService, aQuery.get("vehicleType")) || tDate == null || tDate.isBefore(LocalDate.now()) || !open(tCheckpoint[10], tDate.getDayOfWeek().getValue()))
			return tTimes;
		int nLength = Integer.parseInt(tService[3]);
		int nClose = minutes(tCheckpoint[12]);
		for (int nStart = minutes(tCheckpoint[11]); nStart + nLength <= nClose; nStart += nLength)
		{
			boolean bFree = true;
			for (Object[] tSlot : mySlots)
				if (tSlot[0].equals(tCheckpoint[1]) && tSlot[1].equals(tDate.toString()) && nStart < (Integer)tSlot[3] && nStart + nLength > (Integer)tSlot[2])
					bFree = false;
			if (bFree)
				tTimes.add(nStart);
		}
		return tTimes;
	}

	private boolean offers(String[] aCheckpoint, String[] aService, String aVehicleType)
	{
		return aCheckpoint != null && aService != null && has(aCheckpoint[8], aVehicleType) && has(aCheckpoint[9], aService[1]) && has(aService[4], aVehicleType);
	}

	// days as in "1-5" or "1,3,5" (1 = Monday)
	private static boolean open(String aDays, int aDay)
	{
		for (String sPart : aDays.split(","))
		{
			String[] tRange = sPart.split("-");
			if (aDay >= Integer.parseInt(tRange[0].trim()) && aDay <= Integer.parseInt(tRange[tRange.length - 1].trim()))
				return true;
		}
		return false;
	}

	private List<String[]> records(String aType)
	{
		return myData.getOrDefault(aType, new ArrayList<String[]>());
	}

	private String[] find(String aType, String aId)
	{
		for (String[] tRec : records(aType))
			if (tRec[1].equals(aId))
				return tRec;
		return null;
	}

	private static boolean has(String aList, String aId)
	{
		return aId != null && Arrays.asList(aList.split(",")).contains(aId);
	}

	private static LocalDate date(String aDate)
	{
		try
		{
			return LocalDate.parse(aDate);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private static LocalTime clock(String aTime)
	{
		try
		{
			return LocalTime.parse(aTime);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private static int minutes(String aTime)
	{
		LocalTime tTime = LocalTime.parse(aTime);
		return tTime.getHour() * 60 + tTime.getMinute();
	}

	private static String time(int aMinutes)
	{
		return String.format("%02d:%02d", aMinutes / 60, aMinutes % 60);
	}

	// appends the record as an object; names with # are numbers, the fields follow the record's type
	private static void json(StringBuilder aJson, String[] aRec, String... aNames)
	{
		aJson.append("{");
		for (int n = 0; n < aNames.length; n++)
		{
			aJson.append(n > 0 ? "," : "").append(quote(aNames[n].replace("#", ""))).append(":");
			aJson.append(aNames[n].startsWith("#") ? aRec[n + 1] : quote(aRec[n + 1]));
		}
		aJson.append("},");
	}

	private static StringBuilder close(StringBuilder aJson)
	{
		if (aJson.charAt(aJson.length() - 1) == ',')
			aJson.setLength(aJson.length() - 1);
		return aJson.append("]");
	}

	private static String quote(String aText)
	{
		StringBuilder tOut = new StringBuilder("\"");
		for (char nChar : aText.toCharArray())
		{
			if (nChar == '"' || nChar == '\\')
				tOut.append('\\').append(nChar);
			else if (nChar == '\n')
				tOut.append("\\n");
			else if (nChar == '\r')
				tOut.append("\\r");
			else if (nChar == '\t')
				tOut.append("\\t");
			else if (nChar < 0x20)
				tOut.append(String.format("\\u%04x", (int)nChar));
			else
				tOut.append(nChar);
		}
		return tOut.append("\"").toString();
	}
}
