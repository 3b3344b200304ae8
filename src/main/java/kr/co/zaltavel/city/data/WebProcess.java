/*
 * Fetches JSON from a remote server on background threads and hands the result to an Android
 * Handler as one flat list of strings. Each public request method builds name/value pairs, and a
 * SearchThread turns them into a GET URL, runs the request with 9-second limits, registers its
 * Handler in a map under its own thread id, and passes the response to responseSearchHandler. That
 * parser reads the body, walks each JSON object by its "cate" field, and appends chosen fields in
 * a fixed order. It then sends one Message whose Bundle carries RESULT and, on success, the list
 * under "searchList". The static KEY counter is bumped by some requests and compared against a
 * reply's "key", so a newer request causes an older key-checked reply to be dropped without any
 * message.
 */
package kr.co.zaltavel.city.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kr.co.zaltavel.city.Constant;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns its own Handler map and parser, while KEY is static and shared by all
 * instances, so key-based staleness spans every WebProcess in the process.
 */
public class WebProcess {

	/**
	 * Bundle key under which every reply message carries one of the three status strings below.
	 */
	public static final String RESULT = "result";
	/**
	 * With this status the Bundle also holds "searchList", which may be empty.
	 */
	public static final String SUCCESS_RESULT = "success_result";
	/**
	 * Used when reading or parsing the body fails, or for any request failure other than a connect
	 * timeout or unknown host; no "searchList" is included.
	 */
	public static final String ERROR_RESULT = "error_result";
	/**
	 * Used for a connection timeout or an unresolvable host; a socket read timeout is not a
	 * ConnectTimeoutException, so it ends as ERROR_RESULT instead.
	 */
	public static final String TIMEOUT_RESULT = "timeout_result";
	// 마지막 요청 번호. 응답의 key가 다르면 오래된 응답으로 보고 무시한다.
	private static int KEY;

	/**
	 * Sends the current user id from Constant as "user"; like every request method it returns at
	 * once, and the answer arrives later as a Message on the given Handler.
	 */
	public void requestBlogPost(Handler handler) {
		List<BasicNameValuePair> nameValues = new ArrayList<BasicNameValuePair>();

		nameValues.add(new BasicNameValuePair("user", "" + Constant.getUserId()));

		new SearchThread("getBlogPost.jsp", nameValues.toArray(new BasicNameValuePair[nameValues.size()]), handler)
				.start();
	}

	/**
	 * The subway number is sent as its decimal string; line is sent as given, and a null value
	 * makes URLEncoder throw here on the caller's thread before any thread starts.
	 */
	public void requestSubway(Handler handler, int subway, String line) {
		List<BasicNameValuePair> nameValues = new ArrayList<BasicNameValuePair>();

		nameValues.add(new BasicNameValuePair("subway", "" + subway));
		nameValues.add(new BasicNameValuePair("line", line));

		new SearchThread("subway_list.jsp", nameValues.toArray(new BasicNameValuePair[nameValues.size()]), handler)
				.start();
	}

	// 3D 옵션
	public void request3DOption(Handler handler, String apt, String dong, String floor, String line, String option,
			String parameter) {
		// All six values are sent in this order, and each must be non-null because encodeParams
		// encodes every value.
		List<BasicNameValuePair> nameValues = new ArrayList<BasicNameValuePair>();

		nameValues.add(new BasicNameValuePair("apt", apt));
		nameValues.add(new BasicNameValuePair("dong", dong));
		nameValues.add(new BasicNameValuePair("floor", floor));
		nameValues.add(new BasicNameValuePair("line", line));
		nameValues.add(new BasicNameValuePair("option", option));
		nameValues.add(new BasicNameValuePair("parameter", parameter));

		new SearchThread("_3d_option.jsp", nameValues.toArray(new BasicNameValuePair[nameValues.size()]), handler)
				.start();
	}

	/**
	 * The "user" pair is added first and only for a search-history request; a null option becomes
	 * an empty string so encoding does not fail, while the other values are sent unchanged.
	 */
	public void request3DObj(Handler handler, String buildingType, String apt, String option, boolean isSearchHistory) {
		List<BasicNameValuePair> nameValues = new ArrayList<BasicNameValuePair>();
		if (isSearchHistory)
			nameValues.add(new BasicNameValuePair("user", "" + Constant.getUserId()));
		nameValues.add(new BasicNameValuePair("building", buildingType));
		nameValues.add(new BasicNameValuePair("apt", apt));
		nameValues.add(new BasicNameValuePair("option", option != null ? option : ""));

		new SearchThread("_3d_apt_3d_dong.jsp", nameValues.toArray(new BasicNameValuePair[nameValues.size()]), handler)
				.start();

	}

	/**
	 * Uses the two-argument SearchThread constructor, which targets a fixed comparison page rather
	 * than a page under the JSON path; ids goes out as the single "area" value.
	 */
	public void requestArea(Handler handler, String ids) {
		List<BasicNameValuePair> nameValues = new ArrayList<BasicNameValuePair>();

		nameValues.add(new BasicNameValuePair("area", ids));

		new SearchThread(nameValues.toArray(new BasicNameValuePair[nameValues.size()]), handler).start();
	}

	/**
	 * Sends only "area"; the overload below adds the user's coordinates to the same page.
	 */
	public void request3DObjMain(Handler handler, String idx) {
		List<BasicNameValuePair> nameValues = new ArrayList<BasicNameValuePair>();

		nameValues.add(new BasicNameValuePair("area", idx));

		new SearchThread("_3d_apt_3d_dong_main.jsp", nameValues.toArray(new BasicNameValuePair[nameValues.size()]),
				handler).start();
	}

	/**
	 * Same page as the one-value overload, with "lat" and "lng" appended after "area".
	 */
	public void request3DObjMain(Handler handler, String idx, String u_lat, String u_lng) {
		List<BasicNameValuePair> nameValues = new ArrayList<BasicNameValuePair>();

		nameValues.add(new BasicNameValuePair("area", idx));
		nameValues.add(new BasicNameValuePair("lat", u_lat));
		nameValues.add(new BasicNameValuePair("lng", u_lng));

		new SearchThread("_3d_apt_3d_dong_main.jsp", nameValues.toArray(new BasicNameValuePair[nameValues.size()]),
				handler).start();
	}

	/**
	 * The household count is sent as its decimal string, e.g. 300 becomes "300".
	 */
	public void request3DAptOnly(Handler handler, String lat, String lng, int household) {
		List<BasicNameValuePair> nameValues = new ArrayList<BasicNameValuePair>();
		nameValues.add(new BasicNameValuePair("lat", lat));
		nameValues.add(new BasicNameValuePair("lng", lng));
		nameValues.add(new BasicNameValuePair("household", "" + household));

		new SearchThread("_3d_apt_only.jsp", nameValues.toArray(new BasicNameValuePair[nameValues.size()]), handler)
				.start();
	}

	/**
	 * dong goes out under the name "dongcode"; household is already a string and passes through
	 * unchanged.
	 */
	public void requestShopAptOfDong(Handler handler, String dong, String household) {
		List<BasicNameValuePair> nameValues = new ArrayList<BasicNameValuePair>();

		nameValues.add(new BasicNameValuePair("dongcode", dong));
		nameValues.add(new BasicNameValuePair("household", household));

		new SearchThread("shop_apt_of_dongcode.jsp", nameValues.toArray(new BasicNameValuePair[nameValues.size()]),
				handler).start();
	}

	/**
	 * u_item goes out as "area" and u_count as "py", so requestTiming(h, "11", 32) builds
	 * "area=11&py=32".
	 */
	public void requestTiming(Handler handler, String u_item, int u_count) {
		List<BasicNameValuePair> nameValues = new ArrayList<BasicNameValuePair>();

		nameValues.add(new BasicNameValuePair("area", u_item));
		nameValues.add(new BasicNameValuePair("py", "" + u_count));

		new SearchThread("timing.jsp", nameValues.toArray(new BasicNameValuePair[nameValues.size()]), handler).start();
	}

	// 평형 정보 가져오는 부분
	public void requestM2(Handler handler, String seq) {
		List<BasicNameValuePair> nameValues = new ArrayList<BasicNameValuePair>();

		// The seq argument is sent under the name "apt".
		nameValues.add(new BasicNameValuePair("apt", seq));

		new SearchThread("getM2.jsp", nameValues.toArray(new BasicNameValuePair[nameValues.size()]), handler).start();
	}

	// 동정보 불러오는 부분
	public void requestDong(Handler handler, String sigu_seq, String household) {
		List<BasicNameValuePair> nameValues = new ArrayList<BasicNameValuePair>();

		// Pre-increment makes this request the newest; for example two calls in a row send keys 7
		// and 8, and when the first reply arrives KEY is already 8, so a key-checked reply
		// carrying 7 returns without a message.
		nameValues.add(new BasicNameValuePair("key", "" + (++KEY)));
		nameValues.add(new BasicNameValuePair("sigucode", sigu_seq));
		nameValues.add(new BasicNameValuePair("household", household));

		new SearchThread("apt_dong_ver_2_0.jsp", nameValues.toArray(new BasicNameValuePair[nameValues.size()]), handler)
				.start();
	}

	// 시구정보 불러오는 부분
	public void requestSigu(Handler handler) {
		List<BasicNameValuePair> nameValues = new ArrayList<BasicNameValuePair>();

		// Bumps KEY as well, so calling this while a key-checked request is pending makes that
		// earlier reply stale even though the two ask for different pages.
		nameValues.add(new BasicNameValuePair("key", "" + (++KEY)));

		new SearchThread("apt_sigu.jsp", nameValues.toArray(new BasicNameValuePair[nameValues.size()]), handler).start();
	}

	// Auth 요청하는 부분
	public void requestAuth(Handler handler) {
		List<BasicNameValuePair> nameValues = new ArrayList<BasicNameValuePair>();

		// KEY is bumped here too, so an auth request likewise supersedes any pending key-checked
		// request.
		nameValues.add(new BasicNameValuePair("key", "" + (++KEY)));
		nameValues.add(new BasicNameValuePair("u", "" + Constant.getUserId()));

		new SearchThread("auth.jsp", nameValues.toArray(new BasicNameValuePair[nameValues.size()]), handler).start();
	}

	/**
	 * Joins name=value pairs with '&', encoding only the values with the platform default charset;
	 * names are appended raw. For example {apt="12", option="a b"} yields "apt=12&option=a+b", and
	 * an empty array yields an empty string, leaving the URL ending in '?'.
	 */
	private String encodeParams(NameValuePair[] params) {
		StringBuilder paramBuff = new StringBuilder();
		for (int i = 0; i < params.length; i++) {
			paramBuff.append(params[i].getName());
			paramBuff.append('=');
			paramBuff.append(URLEncoder.encode(params[i].getValue()));
			// A separator goes only between pairs, so the last pair has none.
			if (i + 1 < params.length) {
				paramBuff.append('&');
			}
		}
		return paramBuff.toString();
	}

	// 응답 헤더 APTPR 값으로 요청한 Handler를 찾는다
	private Map<String, Handler> hash = new ConcurrentHashMap<String, Handler>();
	/**
	 * Parses one response on the SearchThread that received it; run ignores the return value, so
	 * results reach the caller only through the Handler message.
	 */
	private ResponseHandler<String> responseSearchHandler = new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse res) throws ClientProtocolException, IOException {
			// The header was put on the response by run just before this call; removing the entry
			// both finds the Handler and keeps the map from growing across requests.
			String apptr = res.getFirstHeader("APTPR").getValue();
			final Handler resultHandler = hash.remove(apptr);
			StringBuilder sb = new StringBuilder();
			try {
				// The whole body is read as EUC-KR text line by line and rejoined with "\n"; it
				// has to be fully consumed here because run shuts the connection manager down
				// right after this method returns.
				BufferedReader reader = new BufferedReader(new InputStreamReader(res.getEntity().getContent(), "EUC-KR"));
				String line;

				while ((line = reader.readLine()) != null)
					sb.append(line + "\n");

				reader.close();

				// One list collects the output of every object in the array, so a multi-object
				// reply is concatenated in array order and sent as a single message.
				ArrayList<String> searchList = new ArrayList<String>();
				JSONArray jsonArray = new JSONArray(sb.toString());
				// An empty array still counts as success: the Handler gets SUCCESS_RESULT with an
				// empty list.
				if (jsonArray.length() == 0) {
					Message message = resultHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("searchList", searchList);
					bundle.putString(RESULT, SUCCESS_RESULT);
					message.setData(bundle);
					resultHandler.sendMessage(message);
					return null;
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);

					// A missing "cate" throws JSONException, which the catch below turns into
					// ERROR_RESULT for the whole reply.
					String cate = jsonObject.getString("cate");

					// A "device" object short-circuits: its user_id is appended after anything
					// earlier objects added, the message is sent at once, and later objects are
					// never read.
					if (cate.equals("device")) {
						searchList.add(jsonObject.getInt("user_id") + "");
						Message message = resultHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString(RESULT, SUCCESS_RESULT);
						bundle.putStringArrayList("searchList", searchList);
						message.setData(bundle);
						resultHandler.sendMessage(message);
						return "";
					}

					// Read before any branch, so every object other than "device" must carry "seq"
					// or the whole reply becomes ERROR_RESULT, even though only some branches use
					// it.
					String seq = jsonObject.getString("seq");

					// Any object may update the shared Constant code fields when dong_code is
					// present, non-null and at least 8 characters long; this runs before the key
					// checks below, so it takes effect even for a reply later dropped as stale.
					if (!jsonObject.isNull("dong_code")) {
						String code = jsonObject.getString("dong_code");
						if (code != null && code.length() >= 8) {
							Constant.CODE = code;
							Constant.CODE_NAME = jsonObject.getString("dong_name");
							Constant.IS_CHANGE_CODE = true;
						}
					}

					if (cate.equals("search_aptname")) {
						// Each apt entry adds seq, name and desc with no count written, so its
						// rows can only be told apart by their fixed width of three.
						setJson(searchList, jsonObject.getJSONArray("apt"), new String[] { "seq", "name", "desc" });
					} else if (cate.equals("auth")) {
						searchList.add(jsonObject.getString("auth"));
					} else if (cate.startsWith("etc")) {
						// Other categories starting with "etc" add nothing.
						if (cate.equals("etc_polyline")) {
							searchList.add(jsonObject.getString("polygon"));
						}
					} else if (cate.startsWith("apt")) {
						if (cate.equals("apt_menu")) {
							// Appends nine top-level fields of the object itself, not of a nested
							// array.
							setJson(searchList, jsonObject, new String[] { "fav", "fav_usage", "offer_count", "py_list",
									"user_list", "dong_offer", "member", "banner", "tab" });

						} else if (cate.equals("apt_of_dongcode")) {
							// Writes the apartment count first, then 12 fields per apartment; lat
							// and lng go through getDouble, so they come out in Java double form.
							// Two apartments give 1 + 2 × 12 = 25 entries.
							JSONArray apts = jsonObject.getJSONArray("apt");
							searchList.add(apts.length() + "");
							for (int j = 0; j < apts.length(); j++) {
								JSONObject apt = apts.getJSONObject(j);
								String aptSeq = apt.getString("seq");
								String aptName = apt.getString("name");

								searchList.add(aptSeq);
								searchList.add(apt.getDouble("lat") + "");
								searchList.add(apt.getDouble("lng") + "");
								searchList.add(aptName);
								searchList.add(apt.getString("dong"));
								searchList.add(apt.getString("dongname"));
								searchList.add(apt.getString("bungi"));
								searchList.add(apt.getInt("movein") + "");
								searchList.add(apt.getInt("household") + "");
								searchList.add(apt.getInt("total_dong") + "");
								searchList.add(apt.getInt("count") + "");
								searchList.add(apt.getInt("color") + "");
							}
						} else if (cate.equals("apt_floor_plan_list")) {
							// The val rows are nine fields wide and carry no leading count.
							String[] ary = new String[] { "m2", "py", "py_type", "img", "tot_house", "room", "bathroom",
									"living", "roomliving" };
							setJson(searchList, jsonObject.getJSONArray("val"), ary);
						} else if (cate.equals("apt")) {
							// KEY is read at parse time, so any later request that bumped it makes
							// this reply stale; returning here sends no message at all, and the
							// Handler never hears back for this request.
							if (KEY != jsonObject.getInt("key")) {
								return "";
							}

							// Layout: building, polygon, apartment count, 16 fields per apartment,
							// then bunyang count and 9 fields per bunyang; one apartment and no
							// bunyang give 2 + 1 + 16 + 1 = 20 entries.
							searchList.add(jsonObject.getString("building"));
							searchList.add(jsonObject.getString("polygon"));

							JSONArray apts = jsonObject.getJSONArray("apt");
							searchList.add(apts.length() + "");
							for (int j = 0; j < apts.length(); j++) {
								JSONObject apt = apts.getJSONObject(j);

								searchList.add(apt.getString("seq"));
								searchList.add(apt.getDouble("lat") + "");
								searchList.add(apt.getDouble("lng") + "");
								searchList.add(apt.getString("name"));
								searchList.add(apt.getString("dong"));
								searchList.add(apt.getString("bungi"));
								searchList.add(apt.getInt("movein") + "");
								searchList.add(apt.getInt("household") + "");
								searchList.add(apt.getInt("total_dong") + "");
								searchList.add(apt.getString("py"));
								searchList.add(apt.getString("py_value"));
								searchList.add(apt.getString("price_py"));
								searchList.add(apt.getString("price_m"));
								searchList.add(apt.getString("price_gap"));
								searchList.add(apt.getString("rate_j"));
								searchList.add(apt.getString("rate_deal"));
							}

							JSONArray bunyangs = jsonObject.getJSONArray("bunyang");
							searchList.add(bunyangs.length() + "");
							for (int j = 0; j < bunyangs.length(); j++) {
								JSONObject bunyang = bunyangs.getJSONObject(j);

								searchList.add(bunyang.getString("seq"));
								searchList.add(bunyang.getString("name"));
								searchList.add(bunyang.getString("lat"));
								searchList.add(bunyang.getString("lng"));
								searchList.add(bunyang.getString("sdate"));
								searchList.add(bunyang.getString("edate"));
								searchList.add(bunyang.getString("noticedate"));
								searchList.add(bunyang.getString("movein"));
								searchList.add(bunyang.getString("total_household"));
							}
						} else if (cate.equals("apt_rank")) {
							if (KEY != jsonObject.getInt("key")) {
								return "";
							}

							// Same 16-field apartment rows as the "apt" branch, preceded by their
							// count, but without building, polygon or bunyang parts.
							JSONArray apts = jsonObject.getJSONArray("apt");
							searchList.add(apts.length() + "");
							for (int j = 0; j < apts.length(); j++) {
								JSONObject apt = apts.getJSONObject(j);

								searchList.add(apt.getString("seq"));
								searchList.add(apt.getDouble("lat") + "");
								searchList.add(apt.getDouble("lng") + "");
								searchList.add(apt.getString("name"));
								searchList.add(apt.getString("dong"));
								searchList.add(apt.getString("bungi"));
								searchList.add(apt.getInt("movein") + "");
								searchList.add(apt.getInt("household") + "");
								searchList.add(apt.getInt("total_dong") + "");
								searchList.add(apt.getString("py"));
								searchList.add(apt.getString("py_value"));
								searchList.add(apt.getString("price_py"));
								searchList.add(apt.getString("price_m"));
								searchList.add(apt.getString("price_gap"));
								searchList.add(apt.getString("rate_j"));
								searchList.add(apt.getString("rate_deal"));
							}
						} else if (cate.equals("apt_info")) {
							// Thirteen top-level fields of the object, in this order.
							setJson(searchList, jsonObject, new String[] { "building", "apt", "lat", "lng", "name",
									"dong", "dongname", "bungi", "movein", "household", "total_dong", "type",
									"apt2you" });
						} else if (cate.equals("apt_detail")) {
							setJson(searchList, jsonObject, new String[] { "company", "heat", "office_tel", "traffic",
									"education", "living", "bank", "hospital" });
						} else if (cate.equals("apt_dong")) {
							if (KEY != jsonObject.getInt("key")) {
								return "";
							}
							// Each apt_dong object writes its category name then twelve of its own
							// top-level fields, so several such objects in one reply form repeated
							// 13-entry groups.
							searchList.add(cate);
							setJson(searchList, jsonObject, new String[] { "seq", "lat", "lng", "name", "cnt", "v1",
									"v2", "v3", "v4", "v5", "v6", "zoom" });

						} else if (cate.equals("apt_sigu")) {
							// Sido rows carry 19 fields ending with fullname and sigu rows carry
							// 18; each block is preceded by its row count.
							JSONArray sido = jsonObject.getJSONArray("sido");
							searchList.add(sido.length() + "");
							setJson(searchList, sido, new String[] { "seq", "name", "lat", "lng", "zoom", "v1", "v2",
									"v3", "v4", "v5", "v6", "v7", "v8", "v9", "v10", "v11", "v12", "v14", "fullname" });
							JSONArray sigu = jsonObject.getJSONArray("sigu");
							searchList.add(sigu.length() + "");
							setJson(searchList, sigu, new String[] { "seq", "name", "lat", "lng", "zoom", "v1", "v2",
									"v3", "v4", "v5", "v6", "v7", "v8", "v9", "v10", "v11", "v12", "v14" });
						} else if (cate.equals("apt_price_m2")) {
							// The "info" block, and the read of min, happen only when max is
							// positive; with max 0 the list starts directly with the cntList
							// count. Example: max 5, two m2List rows and one cntList row give 5 +
							// 4 + 1 + 2 = 12 entries.
							int max = jsonObject.getInt("max");
							if (max > 0) {
								int min = jsonObject.getInt("min");

								searchList.add("info");
								searchList.add(jsonObject.getString("m2"));
								searchList.add(max + "");
								searchList.add(min + "");

								JSONArray m2List = jsonObject.getJSONArray("m2List");
								searchList.add(m2List.length() + "");
								setJson(searchList, m2List, new String[] { "m2", "py" });
							}

							JSONArray cntList = jsonObject.getJSONArray("cntList");
							searchList.add(cntList.length() + "");
							setJson(searchList, cntList, new String[] { "year", "cnt" });
						} else if (cate.equals("apt_price_recent")) {
							// seq leads, then counted m2List rows of two fields and counted offer
							// rows of seventeen.
							searchList.add(jsonObject.getString("seq"));
							JSONArray m2List = jsonObject.getJSONArray("m2List");
							searchList.add(m2List.length() + "");
							setJson(searchList, m2List, new String[] { "m2", "m2_supply" });

							JSONArray offer = jsonObject.getJSONArray("offer");
							searchList.add(offer.length() + "");
							setJson(searchList, offer, new String[] { "apt", "lat", "lng", "name", "dong", "dongname",
									"bungi", "movein", "household", "total_dong", "count", "regdate", "msg", "offer",
									"userseq", "company", "exps" });

							// The nested month, day and deal arrays are flattened without counts:
							// each deal adds yyyymm, day and five fields, 7 entries in all. A
							// month whose days hold 1 and 2 deals adds 21 entries; this block is
							// appended last, so only the list length bounds it.
							JSONArray val = jsonObject.getJSONArray("val");
							for (int mm = 0; mm < val.length(); mm++) {
								JSONObject month = val.getJSONObject(mm);
								String yyyymm = month.getString("yyyymm");
								JSONArray days = month.getJSONArray("val");
								for (int dd = 0; dd < days.length(); dd++) {
									JSONObject dayEntry = days.getJSONObject(dd);
									String day = dayEntry.getString("day");
									JSONArray deals = dayEntry.getJSONArray("val");
									for (int vals = 0; vals < deals.length(); vals++) {
										searchList.add(yyyymm);
										searchList.add(day);
										setJson(searchList, deals.getJSONObject(vals), new String[] { "money", "rent",
												"floor", "up_day", "m2" });
									}
								}
							}
						} else if (cate.equals("apt_sise_recent")) {
							// seq and date lead, followed by counted offer rows of 17 fields and
							// counted val rows of 8.
							searchList.add(jsonObject.getString("seq"));
							searchList.add(jsonObject.getString("date"));

							JSONArray offer = jsonObject.getJSONArray("offer");
							searchList.add(offer.length() + "");
							setJson(searchList, offer, new String[] { "apt", "lat", "lng", "name", "dong", "dongname",
									"bungi", "movein", "household", "total_dong", "count", "regdate", "msg", "offer",
									"userseq", "company", "exps" });

							JSONArray val = jsonObject.getJSONArray("val");
							searchList.add(val.length() + "");
							setJson(searchList, val, new String[] { "m2", "deal", "min", "max", "avg", "minG", "maxG",
									"avgG" });
						} else if (cate.equals("apt_report_deal")) {
							// As in apt_price_m2, the "info" header with m2, max, min and the
							// m2List rows is written only when max is positive; m2 goes through
							// getDouble, so a value of 84 is written as "84.0".
							int max = jsonObject.getInt("max");
							if (max > 0) {
								Double m2 = jsonObject.getDouble("m2");
								int min = jsonObject.getInt("min");

								searchList.add("info");
								searchList.add(m2 + "");
								searchList.add(max + "");
								searchList.add(min + "");

								JSONArray m2List = jsonObject.getJSONArray("m2List");
								searchList.add(m2List.length() + "");
								setJson(searchList, m2List, new String[] { "m2", "m2_supply" });
							}

							JSONArray cntList = jsonObject.getJSONArray("cntList");
							searchList.add(cntList.length() + "");
							setJson(searchList, cntList, new String[] { "year", "cnt" });

							// The three blocks m_val, j_val and w_val share one five-field row
							// layout, each preceded by its count.
							JSONArray m_val = jsonObject.getJSONArray("m_val");
							searchList.add(m_val.length() + "");
							setJson(searchList, m_val, new String[] { "yyyymm", "max", "min", "avg", "cnt" });

							JSONArray j_val = jsonObject.getJSONArray("j_val");
							searchList.add(j_val.length() + "");
							setJson(searchList, j_val, new String[] { "yyyymm", "max", "min", "avg", "cnt" });

							JSONArray w_val = jsonObject.getJSONArray("w_val");
							searchList.add(w_val.length() + "");
							setJson(searchList, w_val, new String[] { "yyyymm", "max", "min", "avg", "cnt" });
						} else if (cate.equals("apt_report_user")) {
							// f_val and s_val rows are two fields wide; the r_val rows that follow
							// are five wide, each block counted.
							JSONArray f_val = jsonObject.getJSONArray("f_val");
							searchList.add(f_val.length() + "");
							setJson(searchList, f_val, new String[] { "yyyymm", "cnt" });

							JSONArray s_val = jsonObject.getJSONArray("s_val");
							searchList.add(s_val.length() + "");
							setJson(searchList, s_val, new String[] { "yyyymm", "cnt" });

							JSONArray r_val = jsonObject.getJSONArray("r_val");
							searchList.add(r_val.length() + "");
							setJson(searchList, r_val,
									new String[] { "cnt", "apt", "apt_name", "dong", "dong_name" });
						} else if (cate.equals("apt_report_area")) {
							// Three counted five-field blocks, then a counted val block of seven
							// fields per row.
							JSONArray m_val = jsonObject.getJSONArray("m_val");
							searchList.add(m_val.length() + "");
							setJson(searchList, m_val, new String[] { "yyyymm", "max", "min", "avg", "cnt" });

							JSONArray j_val = jsonObject.getJSONArray("j_val");
							searchList.add(j_val.length() + "");
							setJson(searchList, j_val, new String[] { "yyyymm", "max", "min", "avg", "cnt" });

							JSONArray w_val = jsonObject.getJSONArray("w_val");
							searchList.add(w_val.length() + "");
							setJson(searchList, w_val, new String[] { "yyyymm", "max", "min", "avg", "cnt" });

							JSONArray val = jsonObject.getJSONArray("val");
							searchList.add(val.length() + "");
							setJson(searchList, val, new String[] { "yyyymm", "cnt_m", "cnt_j", "cnt_w", "pct_m",
									"pct_j", "pct_w" });
						} else if (cate.equals("apt_report_invest")) {
							// p_val rows carry 8 fields and w_val rows 7, each block preceded by
							// its count.
							JSONArray p_val = jsonObject.getJSONArray("p_val");
							searchList.add(p_val.length() + "");
							setJson(searchList, p_val, new String[] { "apt", "apt_name", "m2", "avgM", "avgW", "cntM",
									"cntW", "rate" });

							JSONArray w_val = jsonObject.getJSONArray("w_val");
							searchList.add(w_val.length() + "");
							setJson(searchList, w_val, new String[] { "apt", "apt_name", "total", "cntM", "cntJ",
									"cntW", "rate" });
						}
					} else if (cate.equals("dev")) {
						// Key-checked like "apt"; then a count and five fields per entry, with
						// coordinates taken through getDouble.
						if (KEY != jsonObject.getInt("key")) {
							return "";
						}

						JSONArray array = jsonObject.getJSONArray("dev");
						searchList.add(array.length() + "");
						for (int j = 0; j < array.length(); j++) {
							JSONObject dev = array.getJSONObject(j);

							searchList.add(dev.getString("seq"));
							searchList.add(dev.getDouble("lat") + "");
							searchList.add(dev.getDouble("lng") + "");
							searchList.add(dev.getString("name"));
							searchList.add(dev.getString("type"));
						}
					} else if (cate.equals("policy")) {
						// Key-checked; a count, then six fields per entry ending with the policy
						// text.
						if (KEY != jsonObject.getInt("key")) {
							return "";
						}

						JSONArray array = jsonObject.getJSONArray("policy");
						searchList.add(array.length() + "");
						for (int j = 0; j < array.length(); j++) {
							JSONObject policy = array.getJSONObject(j);

							searchList.add(policy.getString("seq"));
							searchList.add(policy.getDouble("lat") + "");
							searchList.add(policy.getDouble("lng") + "");
							searchList.add(policy.getString("name"));
							searchList.add(policy.getString("type"));
							searchList.add(policy.getString("policy"));
						}
					} else if (cate.equals("school")) {
						// Key-checked; a count, then seven fields per school.
						if (KEY != jsonObject.getInt("key")) {
							return "";
						}

						JSONArray array = jsonObject.getJSONArray("school");
						searchList.add(array.length() + "");
						for (int j = 0; j < array.length(); j++) {
							JSONObject school = array.getJSONObject(j);

							searchList.add(school.getString("seq"));
							searchList.add(school.getDouble("lat") + "");
							searchList.add(school.getDouble("lng") + "");
							searchList.add(school.getString("name"));
							searchList.add(school.getString("classtype"));
							searchList.add(school.getString("value"));
							searchList.add(school.getString("entry"));
						}
					} else if (cate.startsWith("offer")) {
						// Every handled offer category begins with the category name and the
						// object's seq so the layout can be identified; offer_view then appends 30
						// top-level fields.
						if (cate.equals("offer_view")) {
							searchList.add(cate);
							searchList.add(seq);
							setJson(searchList, jsonObject, new String[] { "apt", "user", "m2", "m2_supply", "m2_type",
									"dealmode", "price", "price2", "dong", "floor", "room", "bathroom", "top_floor",
									"feature", "desc", "offer3D", "regdate", "name", "tel", "cel", "company", "boss",
									"addr", "biz_no", "photo", "exps", "t050", "building_name", "lat", "lng" });
						} else if (cate.equals("offer_etc_view")) {
							searchList.add(cate);
							searchList.add(seq);
							setJson(searchList, jsonObject, new String[] { "user", "category", "title", "price", "m2",
									"dong", "dongname", "feature", "desc", "zoom", "offer3D", "regdate", "company",
									"boss", "name", "tel", "cel", "addr", "biz_no", "photo", "exps", "x", "y", "lat",
									"lng" });
						} else if (cate.equals("offer_list")) {
							// val rows here are 19 fields wide with no count; the dasede variant
							// below adds four more for 23 per row.
							searchList.add(cate);
							searchList.add(seq);
							String[] ary = new String[] { "offer", "user", "usertype", "m2", "m2_supply", "m2_type",
									"dealmode", "price", "price2", "dong", "floor", "offer3D", "feature", "photo",
									"company", "tel", "exps", "regdate", "option" };

							setJson(searchList, jsonObject.getJSONArray("val"), ary);
						} else if (cate.equals("offer_list_dasede")) {
							searchList.add(cate);
							searchList.add(seq);
							String[] ary = new String[] { "offer", "user", "usertype", "m2", "m2_supply", "m2_type",
									"dealmode", "price", "price2", "dong", "floor", "offer3D", "feature", "photo",
									"company", "tel", "exps", "regdate", "option", "seq", "name", "addr", "distance" };

							setJson(searchList, jsonObject.getJSONArray("val"), ary);
						} else if (cate.equals("offer_photos_list")) {
							searchList.add(cate);
							searchList.add(seq);
							String[] ary = new String[] { "offer", "photo", "info", "date" };

							setJson(searchList, jsonObject.getJSONArray("val"), ary);
						} else if (cate.equals("offerAuth")) {
							searchList.add(cate);
							searchList.add(seq);
							// Only code and cause follow the category and seq.
							searchList.add(jsonObject.getString("code"));
							searchList.add(jsonObject.getString("cause"));
						} else if (cate.equals("offerInfo")) {
							searchList.add(cate);
							searchList.add(seq);

							searchList.add(jsonObject.getString("name"));
							searchList.add(jsonObject.getString("tel"));
							searchList.add(jsonObject.getString("cel"));
							searchList.add(jsonObject.getString("company"));
							searchList.add(jsonObject.getString("addr"));
							searchList.add(jsonObject.getString("m2"));
							searchList.add(jsonObject.getString("m2_supply"));
							searchList.add(jsonObject.getString("donglist"));

						} else if (cate.equals("offerUpdateInfo")) {
							searchList.add(cate);
							searchList.add(seq);

							searchList.add(jsonObject.getString("dealmode"));
							searchList.add(jsonObject.getString("price"));
							searchList.add(jsonObject.getString("price2"));
							searchList.add(jsonObject.getString("feature"));
							searchList.add(jsonObject.getString("desc"));
							searchList.add(jsonObject.getString("photo"));
						}
					} else if (cate.equals("main")) {
						// Starts with seven top-level fields, then counted fav and recent rows
						// sharing a 12-field layout, counted push rows of 15 and banner rows of 3,
						// and ends with ver again, so ver is both the first and last entry.
						setJson(searchList, jsonObject, new String[] { "ver", "first_login", "unsold_ym", "friend",
								"review", "question_fav", "tab" });
						String[] aryApt = new String[] { "apt", "building", "lat", "lng", "name", "dong", "dongname",
								"bungi", "movein", "household", "total_dong", "lastprice" };
						JSONArray fav = jsonObject.getJSONArray("fav");
						searchList.add(fav.length() + "");
						setJson(searchList, fav, aryApt);

						JSONArray recent = jsonObject.getJSONArray("recent");
						searchList.add(recent.length() + "");
						setJson(searchList, recent, aryApt);

						JSONArray push = jsonObject.getJSONArray("push");
						searchList.add(push.length() + "");
						setJson(searchList, push, new String[] { "apt", "building", "lat", "lng", "name", "dong",
								"dongname", "bungi", "movein", "household", "total_dong", "push_type", "regdate",
								"push_msg", "offer" });
						JSONArray banner = jsonObject.getJSONArray("banner");
						searchList.add(banner.length() + "");
						setJson(searchList, banner, new String[] { "seq", "title", "link" });

						searchList.add(jsonObject.getString("ver"));
					} else if (cate.equals("push_info")) {
						// Six top-level fields, then counted fav and recent blocks holding one
						// "info" value per row.
						setJson(searchList, jsonObject, new String[] { "yyyymmdd_p", "yyyymmdd_b", "yyyymmdd_o",
								"yyyymmdd_f", "yyyymmdd_l", "fav_bunyang" });
						JSONArray fav = jsonObject.getJSONArray("fav");
						searchList.add(fav.length() + "");
						setJson(searchList, fav, new String[] { "info" });

						JSONArray recent = jsonObject.getJSONArray("recent");
						searchList.add(recent.length() + "");
						setJson(searchList, recent, new String[] { "info" });
					} else if (cate.equals("sise_info")) {
						// A count, then three fields per m2 row.
						JSONArray m2List = jsonObject.getJSONArray("m2");
						searchList.add(m2List.length() + "");
						setJson(searchList, m2List, new String[] { "m2_seq", "m2", "m2_supply" });
					} else if (cate.equals("sise_info")) {
						setJson(searchList, jsonObject.getJSONArray("member"), new String[] { "user", "company",
								"title", "img", "imgtitle", "color", "fontsize", "font_xy", "link", "photo",
								"total_user" });

						JSONArray m2List = jsonObject.getJSONArray("m2");
						searchList.add(m2List.length() + "");
						setJson(searchList, m2List, new String[] { "m2_seq", "m2", "m2_supply" });
					} else if (cate.equals("sise")) {
						// total leads, followed by val rows of eight fields with no count.
						searchList.add(jsonObject.getString("total"));

						JSONArray val = jsonObject.getJSONArray("val");
						setJson(searchList, val, new String[] { "date", "deal", "min", "max", "avg", "minG", "maxG",
								"avgG" });
					} else if (cate.equals("member_app")) {
						searchList.add(jsonObject.getString("link1"));
						searchList.add(jsonObject.getString("link2"));
					} else if (cate.equals("dong_offer")) {
						searchList.add(jsonObject.getString("dong_offer"));
					} else if (cate.equals("m2list")) {
						searchList.add(cate);

						setJson(searchList, jsonObject, new String[] { "seq", "m2", "m2_supply" });
					} else if (cate.equals("bunyang")) {
						// Key-checked; then category, seq and ten top-level fields.
						if (KEY != jsonObject.getInt("key")) {
							return "";
						}
						searchList.add(cate);
						searchList.add(seq);

						setJson(searchList, jsonObject, new String[] { "lat", "lng", "name", "startdate", "enddate",
								"noticedate", "movein", "addr", "household", "regdate" });
					} else if (cate.equals("subway")) {
						// A count, then five fields per station.
						JSONArray array = jsonObject.getJSONArray("subway");
						searchList.add(array.length() + "");

						setJson(searchList, array, new String[] { "line", "seq", "name", "x", "y" });
					} else if (cate.equals("timing")) {
						// A count, then five fields per apartment; rankingFav below uses the same
						// layout.
						JSONArray array = jsonObject.getJSONArray("apt");
						searchList.add(array.length() + "");

						setJson(searchList, array, new String[] { "seq", "name", "dong", "dongname", "info" });
					} else if (cate.equals("rankingFav")) {
						JSONArray array = jsonObject.getJSONArray("apt");
						searchList.add(array.length() + "");

						setJson(searchList, array, new String[] { "seq", "name", "dong", "dongname", "info" });
					} else if (cate.equals("bunyang_detail")) {
						setJson(searchList, jsonObject, new String[] { "lat", "lng", "name", "startdate", "enddate",
								"noticedate", "movein", "household", "addr", "company1", "company2", "tel",
								"blog_count", "photo" });
					} else if (cate.equals("blog_list")) {
						// Category and seq lead, followed by uncounted val rows of four fields.
						searchList.add(cate);
						searchList.add(seq);

						JSONArray array = jsonObject.getJSONArray("val");
						setJson(searchList, array, new String[] { "blog", "title", "link", "pubdate" });
					} else if (cate.startsWith("shop")) {
						if (cate.equals("shop")) {
							// Key-checked; shop rows of 16 fields and area rows of 7 fields each
							// follow their own count.
							if (KEY != jsonObject.getInt("key")) {
								return "";
							}
							JSONArray array = jsonObject.getJSONArray("shop");
							searchList.add(array.length() + "");

							setJson(searchList, array, new String[] { "seq", "lat", "lng", "name", "sub_name", "dong",
									"dongname", "bungi", "addr", "tel", "cate", "homepage", "photo", "blog", "star",
									"ad" });

							array = jsonObject.getJSONArray("area");
							searchList.add(array.length() + "");
							setJson(searchList, array,
									new String[] { "seq", "lat", "lng", "name", "gugun", "area", "polygon" });
						} else if (cate.equals("shop_cate")) {
							// Key-checked; a count, then seq and name per category.
							if (KEY != jsonObject.getInt("key")) {
								return "";
							}
							JSONArray array = jsonObject.getJSONArray("shop_cate");
							searchList.add(array.length() + "");

							setJson(searchList, array, new String[] { "seq", "name" });
						} else if (cate.equals("shop_blog_list")) {
							// val rows are seven fields wide with no count.
							String[] ary = new String[] { "blog", "title", "link", "desc", "photo", "star", "pubdate" };

							setJson(searchList, jsonObject.getJSONArray("val"), ary);
						} else if (cate.equals("shop_apt_of_dongcode")) {
							// Seven fields per apartment, with no count written.
							setJson(searchList, jsonObject.getJSONArray("apt"),
									new String[] { "seq", "name", "dong", "household", "total_dong", "lat", "lng" });
						} else if (cate.equals("shop_heart")) {
							// Only seq and the heart value are appended.
							searchList.add(seq);
							searchList.add(jsonObject.getString("heart"));
						}
					} else if (cate.startsWith("3d_")) {
						if (cate.equals("3d_apt")) {
							// Eight top-level fields, then five counted blocks in fixed order:
							// dong_list (6 fields), offer_list (8), obj_apt (12), obj_member (13),
							// obj (9).
							setJson(searchList, jsonObject, new String[] { "seq", "option", "top_floor", "lat", "lng",
									"alt", "angle", "direct" });

							JSONArray array = jsonObject.getJSONArray("dong_list");
							searchList.add(array.length() + "");
							setJson(searchList, array, new String[] { "name", "lat", "lng", "alt", "direct", "line" });

							array = jsonObject.getJSONArray("offer_list");
							searchList.add(array.length() + "");
							setJson(searchList, array, new String[] { "seq", "offer", "dong", "price", "lat", "lng",
									"alt", "direct" });

							array = jsonObject.getJSONArray("obj_apt");
							searchList.add(array.length() + "");
							setJson(searchList, array, new String[] { "seq", "name", "dong", "lat", "lng", "alt",
									"angle", "direct", "distance", "total_household", "total_dong", "offer3d" });

							array = jsonObject.getJSONArray("obj_member");
							searchList.add(array.length() + "");
							setJson(searchList, array, new String[] { "seq", "name", "lat", "lng", "alt", "angle",
									"direct", "distance", "photo", "cel", "offer_m", "offer_j", "offer_w" });

							array = jsonObject.getJSONArray("obj");
							searchList.add(array.length() + "");
							setJson(searchList, array, new String[] { "name", "lat", "lng", "alt", "angle", "direct",
									"cate", "category", "distance" });
						} else if (cate.equals("3d_apt_main")) {
							// Six top-level fields, then counted obj_apt and obj blocks with the
							// same widths as in 3d_apt.
							setJson(searchList, jsonObject,
									new String[] { "seq", "lat", "lng", "alt", "angle", "direct" });

							JSONArray array = jsonObject.getJSONArray("obj_apt");
							searchList.add(array.length() + "");
							setJson(searchList, array, new String[] { "seq", "name", "dong", "lat", "lng", "alt",
									"angle", "direct", "distance", "total_household", "total_dong", "offer3d" });

							array = jsonObject.getJSONArray("obj");
							searchList.add(array.length() + "");
							setJson(searchList, array, new String[] { "name", "lat", "lng", "alt", "angle", "direct",
									"cate", "category", "distance" });
						} else if (cate.equals("3d_apt_only")) {
							// seq, then counted obj_apt rows of twelve fields.
							searchList.add(jsonObject.getString("seq"));
							JSONArray array = jsonObject.getJSONArray("obj_apt");
							searchList.add(array.length() + "");
							setJson(searchList, array, new String[] { "seq", "name", "dong", "lat", "lng", "alt",
									"angle", "direct", "distance", "total_household", "total_dong", "offer3d" });
						} else if (cate.equals("3d_option")) {
							// option leads and decides the tail: "aptview" adds four coordinates,
							// "sun" adds a counted time_list of 7-field rows, and any other value
							// adds nothing after parameter, lat, lng and alt.
							String option = jsonObject.getString("option");
							searchList.add(option);
							setJson(searchList, jsonObject, new String[] { "parameter", "lat", "lng", "alt" });
							if (option.equals("aptview")) {
								setJson(searchList, jsonObject,
										new String[] { "lat_1", "lng_1", "lat_2", "lng_2" });
							} else if (option.equals("sun")) {
								JSONArray array = jsonObject.getJSONArray("time_list");
								searchList.add(array.length() + "");
								setJson(searchList, array, new String[] { "time", "s_lat", "s_lng", "s_alt", "e_lat",
										"e_lng", "e_alt" });
							}

						}
					} else if (cate.equals("_3d_apt_of_dongcode")) {
						// Five fields per apartment, with no count written.
						setJson(searchList, jsonObject.getJSONArray("apt"),
								new String[] { "seq", "name", "dong", "household", "total_dong" });
					} else if (cate.equals("m2")) {
						searchList.add(jsonObject.getString("m2"));
						searchList.add(jsonObject.getString("m2_supply"));
					} else if (cate.equals("blog_post")) {
						// The seven p-fields are appended in order.
						setJson(searchList, jsonObject, new String[] { "p1", "p2", "p3", "p4", "p5", "p6", "p7" });
					} else if (cate.equals("action")) {
						setJson(searchList, jsonObject, new String[] { "result" });
					}

				}

				// Reached after every object was handled without a short-circuit; categories
				// matching no branch add nothing, so an unknown cate still yields success as long
				// as it has "seq".
				Message message = resultHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString(RESULT, SUCCESS_RESULT);
				bundle.putStringArrayList("searchList", searchList);
				message.setData(bundle);
				resultHandler.sendMessage(message);
				return null;
			} catch (Exception e) {
				// Any JSON, I/O or charset failure above ends here; entries already appended are
				// discarded because the error message carries no list.
				e.printStackTrace();
				Message message = resultHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString(RESULT, ERROR_RESULT);
				message.setData(bundle);
				resultHandler.sendMessage(message);
				return null;
			}
		}

		// Flattens each object of the array with the same key list, so every row has a fixed width
		// of keys.length; an empty array adds nothing.
		public void setJson(ArrayList<String> searchList, JSONArray jsonArray, String[] keys) throws JSONException {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				setJson(searchList, jsonObject, keys);

			}

		}

		// Appends the values in the given key order, which fixes the list layout; getString also
		// turns numbers into strings, and a missing key throws, failing the whole reply.
		public void setJson(ArrayList<String> searchList, JSONObject object, String[] keys) throws JSONException {
			for (int i = 0; i < keys.length; i++) {
				searchList.add(object.getString(keys[i]));
			}

		}

	};

	/**
	 * Each instance performs exactly one request; its URL is fixed in the constructor, so
	 * parameter-encoding failures surface on the caller's thread, not here.
	 */
	private class SearchThread extends Thread {
		private String url;
		private Handler resultHandler;

		public SearchThread(String page, NameValuePair[] nameValues, Handler handler) {
			// page is placed under the fixed JSON base path, followed by '?' and the encoded
			// parameters.
			url = "https://apt-data.example/json/" + page + "?" + encodeParams(nameValues);
			resultHandler = handler;
		}

		public SearchThread(NameValuePair[] nameValues, Handler handler) {
			// Always targets the same comparison page; only the parameters vary.
			url = "https://apt-data.example/app/data/data_area_of_compare.jsp?" + encodeParams(nameValues);
			resultHandler = handler;
		}

		public void run() {
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpGet request = new HttpGet();

				// The URL is passed through Utils.toServer before parsing; if the result is not a
				// valid URI, the constructor throws and the request ends as ERROR_RESULT.
				request.setURI(new URI(kr.co.zaltavel.city.utils.Utils.toServer(url)));
				HttpParams httpParameters = httpClient.getParams();
				httpParameters.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
				// 9000 ms for connecting and 9000 ms per socket read; only the connect limit is
				// reported as TIMEOUT_RESULT.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 9000);

				HttpConnectionParams.setSoTimeout(httpParameters, 9000);
				final HttpResponse res = httpClient.execute(request);

				// The key is this thread's id, which no other running request shares. It is stored
				// before handleResponse runs on this same thread, so the lookup there finds this
				// request's Handler.
				String apptr = getId() + "";

				// The header is set only on the local response object, not sent to the server; it
				// carries the key into handleResponse.
				res.setHeader("APTPR", apptr);
				hash.put(apptr, resultHandler);

				// handleResponse catches its own parse failures and reports them, so the catch
				// clauses here deal with failures before it, such as building the URI or executing
				// the request.
				responseSearchHandler.handleResponse(res);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				// A connect timeout sends TIMEOUT_RESULT with no list.
				Message message = resultHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString(RESULT, TIMEOUT_RESULT);
				message.setData(bundle);
				resultHandler.sendMessage(message);
			} catch (UnknownHostException e) {
				e.printStackTrace();
				// An unresolvable host is reported the same way as a connect timeout.
				Message message = resultHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString(RESULT, TIMEOUT_RESULT);
				message.setData(bundle);
				resultHandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				// Any other failure, including a read timeout, is reported as ERROR_RESULT.
				Message message = resultHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString(RESULT, ERROR_RESULT);
				message.setData(bundle);
				resultHandler.sendMessage(message);
			} finally {
				// Runs on every path and releases this request's private client; this works
				// because handleResponse has already read the whole body by the time it returns.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
}
