/*
 * Answers the app's SOAP calls and its file downloads from one SQLite store. handle sends each
 * POST to soap, which reads the method name and its parameters from the SOAP Body and calls answer
 * while holding the server's lock; every other request goes to file, which serves files under the
 * data folder. answer picks the method by name and either runs a query through rows, one and page,
 * or hands uploads to saveBill, savePhotos, the add methods and audit, which write to the store.
 * buildPackage copies the store, minus the srv_ tables, into the zipped package the app downloads.
 */
package stubs.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the company's back-office server: the ASP.NET web service AndroidWebSevice.asmx
 * that com.media.wlgjty.functional.WebServce calls (SOAP 1.1, namespace http://tempuri.org/, the
 * result text JSON or a bare value), and the HTTP folder beside it (/db/ packages, images, APK).
 * It keeps its own SQLite store (data folder/store.db), built on first start from the app's schema
 * (src/main/schema/woolinte.sql, system property "schema") plus seed.sql beside this file
 * (property "seed"), stores what the app sends and computes every answer from the store.
 * Registration (md5EncryptNewS, md5Decrypt) is a licence server: this stand-in always refuses.
 * Binds 127.0.0.1 only. Run: java [-Dcompany.edition=CM3] -cp <classpath> stubs.server.CompanyServer <port> <data folder>
 */
public class CompanyServer {
	static final int PAGE = 20;
	static final String ROOT = "00000";
	final File dir;
	final Connection db;
	final HttpServer http;

	public static void main(String[] args) throws Exception {
		CompanyServer s = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("company server stand-in on http://127.0.0.1:" + s.port() + "/AndroidWebSevice.asmx");
	}

	/** port 0 picks a free port */
	public static CompanyServer start(int port, File dir) throws Exception {
		return new CompanyServer(port, dir);
	}

	CompanyServer(int port, File dir) throws Exception {
		this.dir = dir;
		new File(dir, "db").mkdirs();
		File store = new File(dir, "store.db");
		boolean fresh = !store.exists();
		db = open(store);
		if (fresh) {
			File seed = new File(System.getProperty("seed", "stubs/java/stubs/server/seed.sql"));
			try (Statement st = db.createStatement()) {
				st.executeUpdate(read(System.getProperty("schema", "src/main/schema/woolinte.sql")));
				st.executeUpdate(read(seed.getPath()));
			}
			// the seed's pictures (images/ beside seed.sql: the recommended goods' picture)
			File images = new File(seed.getParentFile(), "images");
			new File(dir, "images").mkdirs();
			for (File f : images.listFiles())
				Files.copy(f.toPath(), new File(dir, "images/" + f.getName()).toPath());
		}
		// the back end's edition (property "company.edition", Woolinte_Sysdata Version): ER3, or CM3 with batches on
		String edition = System.getProperty("company.edition", "ER3");
		exec("UPDATE Woolinte_Sysdata SET TypeValues=? WHERE TypeName='Version'", edition);
		exec("UPDATE Woolinte_Sysdata SET TypeValues=? WHERE TypeName='GNumberPDate'", edition.equals("CM3") ? "是" : "否");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() throws SQLException {
		http.stop(0);
		db.close();
	}

	/** the driver itself, not DriverManager: it also works when a test's class loader loads this class */
	static Connection open(File f) throws SQLException {
		return new org.sqlite.JDBC().connect("jdbc:sqlite:" + f.getPath(), new java.util.Properties());
	}

	static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- HTTP

	void handle(HttpExchange ex) throws IOException {
		try {
			if ("POST".equals(ex.getRequestMethod()))
				soap(ex);
			else
				file(ex);
		} catch (Throwable e) {
			// Any failure, whether in a SOAP call or a file download, is answered with a 500
			// carrying the exception's text as plain text, whereas an ASP.NET web service answers
			// a failing method with a soap:Fault envelope.
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	void soap(HttpExchange ex) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element body = (Element) f.newDocumentBuilder().parse(ex.getRequestBody())
				.getElementsByTagNameNS("*", "Body").item(0);
		Element call = first(body);
		String method = call.getLocalName();
		Map<String, String> p = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				p.put(n.getLocalName(), n.getTextContent());
		Object r;
		synchronized (this) {
			r = answer(method, p);
		}
		String text, xml;
		if (r == null) {
			xml = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>unknown method " + esc(method)
					+ "</faultstring></soap:Fault>";
		} else {
			text = r instanceof String ? (String) r : JSON.toJSONString(r);
			xml = "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + esc(text)
					+ "</" + method + "Result></" + method + "Response>";
		}
		send(ex, r == null ? 500 : 200, "text/xml; charset=utf-8",
				("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
						+ xml + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
	}

	static Element first(Element e) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		return null;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** GET: /db/<package>, /wlgjsj/APK/<file>, image paths: files under the data folder, with Range */
	void file(HttpExchange ex) throws IOException {
		String path = java.net.URLDecoder.decode(ex.getRequestURI().getPath(), "UTF-8");
		File file = new File(dir, path.replace('\\', '/'));
		if (path.contains("..") || !file.isFile() || file.getName().equals("store.db")) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		long len = file.length(), from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String s = range.substring(6, range.indexOf('-'));
			from = s.isEmpty() ? 0 : Math.min(Long.parseLong(s), len);
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range != null)
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (len - 1) + "/" + len);
		ex.sendResponseHeaders(range != null ? 206 : 200, len - from == 0 ? -1 : len - from);
		try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream o = ex.getResponseBody()) {
			in.seek(from);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				o.write(buf, 0, n);
		}
	}

	// ---------------------------------------------------------------- store helpers

	List<Map<String, String>> rows(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			while (rs.next()) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				for (int i = 1; i <= md.getColumnCount(); i++)
					m.put(md.getColumnLabel(i), text(rs.getObject(i)));
				l.add(m);
			}
			return l;
		}
	}

	static String text(Object o) {
		if (o == null)
			return "";
		if (o instanceof Double)
			return BigDecimal.valueOf((Double) o).setScale(4, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
		return o.toString();
	}

	String one(String sql, Object... args) throws SQLException {
		List<Map<String, String>> l = rows(sql, args);
		return l.isEmpty() ? null : l.get(0).values().iterator().next();
	}

	int exec(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(sql, args)) {
			return ps.executeUpdate();
		}
	}

	PreparedStatement prepare(String sql, Object... args) throws SQLException {
		PreparedStatement ps = db.prepareStatement(sql);
		for (int i = 0; i < args.length; i++)
			ps.setObject(i + 1, args[i]);
		return ps;
	}

	/** inserts the values whose keys are columns of the table (case-insensitive) */
	void insert(String table, Map<String, ?> values) throws SQLException {
		Set<String> cols = new HashSet<String>();
		for (Map<String, String> c : rows("PRAGMA table_info(\"" + table + "\")"))
			cols.add(c.get("name").toLowerCase());
		StringBuilder names = new StringBuilder(), marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Map.Entry<String, ?> e : values.entrySet())
			if (cols.remove(e.getKey().toLowerCase())) {
				names.append(names.length() == 0 ? "" : ",").append('"').append(e.getKey()).append('"');
				marks.append(marks.length() == 0 ? "?" : ",?");
				args.add(e.getValue());
			}
		exec("INSERT INTO \"" + table + "\" (" + names + ") VALUES (" + marks + ")", args.toArray());
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static List<Map<String, Object>> row(Object... kv) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		l.add(map(kv));
		return l;
	}

	/** page n (CountNub, 1-based) of PAGE rows; no CountNub: all */
	static List<Map<String, String>> page(List<Map<String, String>> l, Map<String, String> p) {
		String n = p.get("CountNub");
		if (n == null || n.trim().isEmpty())
			return l;
		int from = (Math.max(1, Integer.parseInt(n.trim())) - 1) * PAGE;
		return new ArrayList<Map<String, String>>(l.subList(Math.min(from, l.size()), Math.min(from + PAGE, l.size())));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** children of id in a tree table, or the node itself when it is a leaf; "" or 00000 = top level */
	String level(String table, String id) throws SQLException {
		if (id == null || id.isEmpty() || ROOT.equals(id))
			return "t.parid=?";
		String kids = one("SELECT COUNT(*) FROM " + table + " WHERE parid=?", id);
		return Integer.parseInt(kids) > 0 ? "t.parid=?" : "t.typeid_=?";
	}

	/** the value level()'s clause takes */
	static String lv(String id) {
		return id == null || id.isEmpty() ? ROOT : id;
	}

	/** next child TypeID_ under parid (5-character segments), and the parent's Sonnum updated */
	String childId(String table, String parid) throws SQLException {
		if (parid == null || parid.isEmpty())
			parid = ROOT;
		String prefix = ROOT.equals(parid) ? "" : parid;
		String max = one("SELECT MAX(typeid_) FROM " + table + " WHERE parid=? AND length(typeid_)=?", parid,
				prefix.length() + 5);
		int seg = max == null || max.isEmpty() ? 1 : Integer.parseInt(max.substring(prefix.length())) + 1;
		String id = prefix + String.format("%05d", seg);
		exec("UPDATE " + table + " SET sonnum=(SELECT COUNT(*) FROM " + table + " WHERE parid=?)+1 WHERE typeid_=?",
				parid, parid);
		return id;
	}

	static String dateFrom(Map<String, String> p, String... keys) {
		for (String k : keys)
			if (p.get(k) != null && !p.get(k).isEmpty())
				return p.get(k).substring(0, Math.min(10, p.get(k).length()));
		return "0000-00-00";
	}

	static String dateTo(Map<String, String> p, String... keys) {
		for (String k : keys)
			if (p.get(k) != null && !p.get(k).isEmpty())
				return p.get(k).substring(0, Math.min(10, p.get(k).length()));
		return "9999-99-99";
	}

	static String jget(JSONObject o, String key) {
		if (o != null)
			for (String k : o.keySet())
				if (k.equalsIgnoreCase(key))
					return o.get(k) == null ? "" : text(o.get(k) instanceof BigDecimal ? ((BigDecimal) o.get(k)).doubleValue() : o.get(k));
		return "";
	}

	static Object jobj(JSONObject o, String key) {
		for (String k : o.keySet())
			if (k.equalsIgnoreCase(key))
				return o.get(k);
		return null;
	}

	static double num(String s) {
		try {
			return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- methods

	/** the method's answer: String = bare value, List = rows (or one map table→rows); null = unknown method */
	Object answer(String m, Map<String, String> p) throws Exception {
		String v;
		switch (m) {
		// ---- login, setup, download
		case "Login":
			v = one("SELECT PassWord FROM Woolinte_User WHERE LoginName=?", p.get("UserID"));
			return row("success", v != null && v.equals(p.getOrDefault("PassWord", "")) ? "True" : "False");
		case "text":
			return now();
		case "TestVersion":
			return meta("ServerVersion") + "," + meta("DBVersion");
		case "GetVersion":
			return rows("SELECT VersionNew, VersionRemark, VersionPackageName FROM srv_version WHERE VersionType=? ORDER BY rowid DESC",
					p.getOrDefault("VersionType", ""));
		case "GetDBtime":
			v = meta("DBTime");
			return row("Success", v == null ? "0" : v);
		case "UpdateWltDatabase":
			return row("Success", buildPackage());
		case "UpdateWltCYDatabase":
			return download(p.getOrDefault("Table", ""), p.getOrDefault("TypeId", ""));
		case "GetWltCYDatabase":
			return rows("SELECT t.typeid_ AS TypeID_, t.fullname AS FullName, t.usercode AS UserCode, t.sonnum AS Sonnum FROM "
					+ table(p.get("Table")) + " t WHERE t.parid=? ORDER BY t.typeid_",
					p.getOrDefault("TypeId", "").isEmpty() ? ROOT : p.get("TypeId"));
		case "md5EncryptNewS":
		case "md5Decrypt":
			return row("ZC", "FAL", "MD", "", "keys", "");
		case "Pigeon": // the push token, kept for the user
			exec("DELETE FROM srv_pigeon WHERE LoginId=?", p.get("LoginId"));
			insert("srv_pigeon", withTime(p));
			return "true";
		case "LogUpdatePwd":
			v = p.get("UserID");
			if (exec("UPDATE Woolinte_User SET PassWord=? WHERE (LoginID=? OR LoginName=?) AND IFNULL(PassWord,'')=?",
					p.get("NewPassWord"), v, v, p.getOrDefault("OldPassWord", "")) == 0)
				return "原密码不正确！";
			return "true";
		// ---- uploads
		case "UpLoadWoolinteBillServer":
			return saveBill(JSON.parseObject(p.get("WoolinteValue")), false);
		case "UpLoadPrintWoolinteBillServer":
			return saveBill(JSON.parseObject(p.get("WoolinteValue")), true);
		case "Woolinte_header":
			return exec("UPDATE srv_bill SET printed=printed+1 WHERE billnumberid=? AND printed>0", p.get("billnumberid")) > 0
					|| one("SELECT billnumberid FROM srv_print WHERE billnumberid=?", p.get("billnumberid")) != null ? "true" : "false";
		case "UpMoreImage":
			return savePhotos(JSON.parseObject(p.get("WoolinteValue")));
		case "BaiduSign":
			insert("srv_sign", withTime(p));
			return "true";
		case "Attendance":
			insert("srv_attendance", withTime(p));
			return "true";
		case "AppSendNotice":
			// Time is kept as a date-time: "yyyy-MM-dd HH:mm" comes back with ":00" (the app parses it as yyyy-MM-dd HH:mm:ss)
			Map<String, Object> notice = withTime(p);
			if (String.valueOf(notice.get("Time")).length() == 16)
				notice.put("Time", notice.get("Time") + ":00");
			insert("srv_notice", notice);
			return "true";
		case "AddDaily":
		case "AddPlan":
			Map<String, Object> plan = withTime(p);
			plan.put("kind", m);
			insert("srv_plan", plan);
			return "true";
		case "MyCustomerNetwork":
			insert("srv_network", withTime(p));
			return "true";
		case "MyCustomerCommunicate":
			insert("srv_communicate", withTime(p));
			return "true";
		case "AddNewBtype":
			return addBtype(p);
		case "InsertPtype":
			return addPtype(JSON.parseObject(p.get("WoolinteValue")));
		case "InsertVipCard":
			return addVipCard(JSON.parseObject(p.get("WoolinteValue")));
		case "GetReview":
			return audit(p.getOrDefault("nBillID", p.get("BillNumberID")), p, p.getOrDefault("AudStat", "1"));
		case "GetAudit":
			return audit(p.get("BillNumberId"), p, null);
		// ---- company
		case "GetComNotice":
			return rows("SELECT Time, NoticeTitle, Content, EmplyeeName, ReciveName FROM srv_notice ORDER BY Time DESC, rowid DESC");
		case "GetRecommended":
			return rows("SELECT r.ImagesAddress, p.fullname AS FullName, IFNULL((SELECT pp.Price FROM PTypePrice pp WHERE pp.PTypeID_=p.typeid_ ORDER BY pp.rowid LIMIT 1),'') AS Price"
					+ " FROM srv_recommend r JOIN PType p ON p.typeid_=r.ptypeid");
		case "GetComPromotion":
			return rows("SELECT ContentTitle, ContentTime, Content FROM srv_promotion ORDER BY ContentTime DESC");
		case "GetDaily":
		case "GetPlan":
			return rows("SELECT EmployeeID, EmployeeName, DepartmentID, DepartmentName, Theme, Time, PlanTime, Content, CustomerID, CustomerName"
					+ " FROM srv_plan WHERE kind=? AND (?='' OR EmployeeID=?) AND (?='' OR CustomerID=?) AND substr(Time,1,10) BETWEEN ? AND ? ORDER BY Time",
					m.equals("GetDaily") ? "AddDaily" : "AddPlan", p.getOrDefault("EmployeeID", ""), p.get("EmployeeID"),
					p.getOrDefault("CustomerID", ""), p.get("CustomerID"), dateFrom(p, "StartTime"), dateTo(p, "EndTime"));
		case "GetBaiduSign":
			return rows("SELECT s.EmployeeID, s.EmployeeID AS etypeid, s.EmployeeName, s.DepartmentID, s.DepartmentName, s.Time, s.latitude, s.longitude, s.Address,"
					+ " s.Accuracy, s.QianType, s.Comment, s.State, s.BtypeId, IFNULL(b.fullname,'') AS BTypeName, s.OnLinetype"
					+ " FROM srv_sign s LEFT JOIN BType b ON b.typeid_=s.BtypeId WHERE (?='' OR s.EmployeeID=?) AND substr(s.Time,1,10) BETWEEN ? AND ?"
					+ " ORDER BY s.EmployeeID, s.Time", p.getOrDefault("EmployeeID", ""), p.get("EmployeeID"),
					dateFrom(p, "StartTime"), dateTo(p, "EndTime"));
		case "BaiFangCount":
			return page(rows("SELECT t.typeid_ AS BTypeID, t.fullname AS BtypeName, IFNULL(t.area,'') AS Address, IFNULL(t.tel,'') AS Tel,"
					+ " IFNULL(t.Comment,'') AS Comment FROM BType t WHERE t.sonnum='0' AND t.typeid_ IN (SELECT l.CustomerID FROM Woolinte_EmBaiCusPlan_list l"
					+ " JOIN Woolinte_EmBaiCusPlan h ON h.BillID=l.BillID WHERE h.ETypeID=?1 AND substr(h.BillDate,1,10)=?2 AND h.Deleted='0' AND l.Deleted='0')"
					+ " AND EXISTS(SELECT 1 FROM srv_sign s WHERE s.BtypeId=t.typeid_ AND s.EmployeeID=?1 AND substr(s.Time,1,10)=?2)=?3 ORDER BY t.typeid_", p.get("ETypeID"),
					dateFrom(p, "Date"), "1".equals(p.get("ZT")) ? 1 : 0), p);
		case "GetVipCard":
			return rows("SELECT v.CardNO AS VipCardCode, IFNULL(b.fullname, v.Person) AS BName, IFNULL(t.vipcardname,'') AS TypeName, v.Deleted,"
					+ " (SELECT IFNULL(SUM(total),0) FROM srv_bill WHERE vipcardid=v.CardNO) AS LjJf,"
					+ " (SELECT IFNULL(SUM(total),0) FROM srv_bill WHERE vipcardid=v.CardNO) AS LjTotal, v.Comment"
					+ " FROM srv_vipcard v LEFT JOIN BType b ON b.typeid_=v.BTypeID LEFT JOIN Woolinte_VipCardType t ON t.viptypeid=v.CardTypeID"
					+ " WHERE (?='' OR v.CardNO=?) AND (?='' OR v.Person LIKE ?) AND (?='' OR v.Mobile=?)",
					p.getOrDefault("VipCardCode", ""), p.get("VipCardCode"), p.getOrDefault("VipCardName", ""),
					"%" + p.get("VipCardName") + "%", p.getOrDefault("VipCardPhone", ""), p.get("VipCardPhone"));
		case "GetImages":
			for (String ext : new String[] { ".jpg", ".png" }) {
				File f = new File(dir, "images/" + p.get("ptypeid") + ext);
				if (f.isFile())
					return Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath()));
			}
			return "";
		// ---- stock, serials, prices
		case "GetSerial":
			return rows("SELECT KTypeID_, PTypeID_, Serial FROM GoodsStocks WHERE Serial=? AND (?='' OR KTypeID_=?) AND Qty>0",
					p.get("Serial"), p.getOrDefault("KtypeId", ""), p.get("KtypeId"));
		case "GetSerialStock":
			return rows("SELECT p.usercode AS PUserCode, p.fullname AS PFullName, g.Serial, IFNULL(g.InOutFactoryDate,'') AS InKtypeTime,"
					+ " IFNULL(k.fullname,'') AS BFullName, IFNULL(s.fullname,'') AS SFullName, CASE WHEN g.Qty>0 THEN '在库' ELSE '出库' END AS State, '' AS Comment"
					+ " FROM GoodsStocks g JOIN PType p ON p.typeid_=g.PTypeID_ LEFT JOIN Stock k ON k.typeid_=g.KTypeID_ LEFT JOIN SType s ON s.typeid_=g.StypeID_"
					+ " WHERE IFNULL(g.Serial,'')<>'' AND g.PTypeID_=? AND (?='' OR g.KTypeID_=?)", p.get("PtypeId"),
					p.getOrDefault("KtypeId", ""), p.get("KtypeId"));
		case "GetSerialTrackOnLine":
			return rows("SELECT b.billname AS BillName, l.ptypename AS PFullName, b.billdate AS BillDate, IFNULL(bt.fullname,'') AS BFullName,"
					+ " IFNULL(s.fullname,'') AS SFullName FROM srv_line l JOIN srv_bill b ON b.billnumberid=l.billnumberid"
					+ " LEFT JOIN BType bt ON bt.typeid_=b.btypeid_ LEFT JOIN SType s ON s.typeid_=b.stypeid_"
					+ " WHERE ('я'||replace(l.serial,',','я')||'я') LIKE ? ORDER BY b.billdate", "%я" + p.get("PTypeSerial") + "я%");
		case "GetGoodsNumber":
			return rows("SELECT GoodsOrder, GoodsNumber, Qty, ValidDate, Price AS CostPrice, ProduceDate FROM GoodsStocks"
					+ " WHERE PTypeID_=? AND KTypeID_=? AND IFNULL(GoodsNumber,'')<>'' AND Qty>0 ORDER BY GoodsOrder",
					p.get("PTypeid"), p.get("KTypeid"));
		case "GetStockAreaReport":
			return page(rows("SELECT k.typeid_ AS KTypeID_, k.fullname AS FullName, SUM(g.Qty) AS Qty FROM GoodsStocks g JOIN Stock k ON k.typeid_=g.KTypeID_"
					+ " WHERE g.PTypeID_=? AND (?='' OR g.KTypeID_=?) GROUP BY k.typeid_ ORDER BY k.typeid_", p.get("PTypeID_"),
					p.getOrDefault("KTypeID_", ""), p.get("KTypeID_")), p);
		case "GetXNStockReport":
			return page(rows("SELECT t.typeid_ AS PTypeID_, t.usercode AS UserCode, t.fullname AS FullName, t.sonnum AS Sonnum, t.parid AS ParID_,"
					+ " IFNULL(SUM(g.Qty),0) AS Qty, IFNULL(SUM(g.Qty*g.Price)/NULLIF(SUM(g.Qty),0),0) AS Price, IFNULL(SUM(g.Qty*g.Price),0) AS Total"
					+ " FROM PType t LEFT JOIN GoodsStocks g ON g.PTypeID_ LIKE t.typeid_||'%' AND (?='' OR g.KTypeID_=?)"
					+ " WHERE " + level("PType", p.get("PTypeID_")) + " GROUP BY t.typeid_ ORDER BY t.typeid_",
					p.getOrDefault("KTypeID_", ""), p.get("KTypeID_"), lv(p.get("PTypeID_"))), p);
		case "GetXNStockAreaReport":
			return page(rows("SELECT k.typeid_ AS KTypeID_, k.fullname AS FullName, SUM(g.Qty) AS Qty,"
					+ " IFNULL(SUM(g.Qty*g.Price)/NULLIF(SUM(g.Qty),0),0) AS Price, SUM(g.Qty*g.Price) AS Total"
					+ " FROM GoodsStocks g JOIN Stock k ON k.typeid_=g.KTypeID_ WHERE g.PTypeID_ LIKE ? GROUP BY k.typeid_ ORDER BY k.typeid_",
					p.getOrDefault("PTypeID_", "") + "%"), p);
		case "GetPriceTrackOnLine":
		case "GetPriceTrack":
			return rows("SELECT u.unitid_ AS UnitID_,"
					+ " IFNULL((SELECT l.price FROM srv_line l JOIN srv_bill b ON b.billnumberid=l.billnumberid WHERE b.billtype IN ('Sale','SaleOrder')"
					+ "  AND b.btypeid_=?1 AND l.ptypeid_=?2 AND l.unitid_=u.unitid_ ORDER BY b.billdate DESC, b.rowid DESC LIMIT 1),'') AS SalePrice,"
					+ " IFNULL((SELECT l.discount FROM srv_line l JOIN srv_bill b ON b.billnumberid=l.billnumberid WHERE b.billtype IN ('Sale','SaleOrder')"
					+ "  AND b.btypeid_=?1 AND l.ptypeid_=?2 AND l.unitid_=u.unitid_ ORDER BY b.billdate DESC, b.rowid DESC LIMIT 1),'') AS SaleDiscount,"
					+ " IFNULL((SELECT l.price FROM srv_line l JOIN srv_bill b ON b.billnumberid=l.billnumberid WHERE b.billtype IN ('Buy','BuyOrder')"
					+ "  AND b.btypeid_=?1 AND l.ptypeid_=?2 AND l.unitid_=u.unitid_ ORDER BY b.billdate DESC, b.rowid DESC LIMIT 1),'') AS BuyPrice,"
					+ " IFNULL((SELECT l.discount FROM srv_line l JOIN srv_bill b ON b.billnumberid=l.billnumberid WHERE b.billtype IN ('Buy','BuyOrder')"
					+ "  AND b.btypeid_=?1 AND l.ptypeid_=?2 AND l.unitid_=u.unitid_ ORDER BY b.billdate DESC, b.rowid DESC LIMIT 1),'') AS BuyDiscount"
					+ " FROM PTypeUnit u WHERE u.PTypeID_=?2 AND EXISTS(SELECT 1 FROM srv_line l JOIN srv_bill b ON b.billnumberid=l.billnumberid"
					+ "  WHERE b.btypeid_=?1 AND l.ptypeid_=?2 AND l.unitid_=u.unitid_)",
					p.getOrDefault("BTypeID", p.get("BTypeID_")), p.getOrDefault("PTypeID", p.get("PTypeID_")));
		// ---- reports
		case "GetBTypeAPTotalReport":
		case "GetBTypeAPTotalLinearReport":
			return page(rows("SELECT t.typeid_ AS BTypeID_, t.usercode AS UserCode, t.fullname AS BTypeName, t.sonnum AS Sonnum, t.parid AS ParID_,"
					+ " (SELECT IFNULL(SUM(c.ARTotal),0) FROM BType c WHERE c.typeid_ LIKE t.typeid_||'%' AND c.sonnum='0') AS ARTotal,"
					+ " (SELECT IFNULL(SUM(c.APTotal),0) FROM BType c WHERE c.typeid_ LIKE t.typeid_||'%' AND c.sonnum='0') AS APTotal"
					+ " FROM BType t WHERE " + (m.endsWith("LinearReport") ? "t.sonnum='0' AND t.typeid_ LIKE ?||'%'"
							: level("BType", p.get("BTypeID_"))) + " ORDER BY t.typeid_",
					m.endsWith("LinearReport") ? p.getOrDefault("BTypeID_", "") : lv(p.get("BTypeID_"))), p);
		case "GetATypeTotalReport":
			return page(rows("SELECT t.typeid_ AS ATypeID_, t.fullname AS FullName, t.sonnum AS Sonnum, t.parid AS ParID_, COUNT(b.billnumberid) AS Qty,"
					+ " IFNULL(SUM(CASE WHEN b.money>0 THEN b.money END),0) AS ARTotal, IFNULL(-SUM(CASE WHEN b.money<0 THEN b.money END),0) AS APTotal,"
					+ " IFNULL(SUM(b.money),0) AS Total, IFNULL(MAX(b.billdate),'') AS BillDate FROM AType t LEFT JOIN srv_bill b"
					+ " ON b.payatypeid_ LIKE t.typeid_||'%' AND substr(b.billdate,1,10) BETWEEN ? AND ? AND (?='' OR b.btypeid_ LIKE ?||'%')"
					+ " AND (?='' OR b.etypeid_=?) WHERE " + level("AType", p.get("ATypeID_")) + " GROUP BY t.typeid_ ORDER BY t.typeid_",
					dateFrom(p, "BeginDate"), dateTo(p, "EndDate"), p.getOrDefault("BTypeID_", ""), p.get("BTypeID_"),
					p.getOrDefault("ETypeID", ""), p.get("ETypeID"), lv(p.get("ATypeID_"))), p);
		case "GetCostReport":
			return page(rows("SELECT t.typeid_ AS ATypeID_, t.fullname AS FullName, t.sonnum AS Sonnum, t.parid AS ParID_, IFNULL(SUM(l.qty),0) AS Qty,"
					+ " IFNULL(SUM(l.total)/NULLIF(SUM(l.qty),0),0) AS Price, IFNULL(SUM(l.total),0) AS Total FROM AType t"
					+ " LEFT JOIN srv_line l ON l.ptypeid_ LIKE t.typeid_||'%' AND l.billnumberid IN (SELECT billnumberid FROM srv_bill"
					+ " WHERE billtype IN ('CashBill','MoneyBill') AND substr(billdate,1,10) BETWEEN ? AND ? AND (?='' OR etypeid_=?) AND (?='' OR stypeid_=?))"
					+ " WHERE " + level("AType", p.get("ATypeID_")) + " GROUP BY t.typeid_ ORDER BY t.typeid_",
					dateFrom(p, "StartTime"), dateTo(p, "EndTime"), p.getOrDefault("Etypeid_", ""), p.get("Etypeid_"),
					p.getOrDefault("STypeid", ""), p.get("STypeid"), lv(p.get("ATypeID_"))), p);
		case "GetStockDetailReport":
			return page(running(rows("SELECT b.billname AS BillName, b.billdate AS BillDate, b.billcode AS BillCode, p.usercode AS PuserCode,"
					+ " p.fullname AS Pfullname, CASE WHEN mv.qty>0 THEN mv.qty ELSE 0 END AS Rqty, CASE WHEN mv.qty<0 THEN -mv.qty ELSE 0 END AS Cqty,"
					+ " mv.price AS CostPrice, CASE WHEN mv.qty>0 THEN mv.qty*mv.price ELSE 0 END AS Naddtotal,"
					+ " CASE WHEN mv.qty<0 THEN -mv.qty*mv.price ELSE 0 END AS Rectotal, mv.qty AS delta, b.comment AS Comment, b.billtypeid AS BillTypeID,"
					+ " b.billnumberid AS BillNumberId, (SELECT IFNULL(SUM(g.Qty),0) FROM GoodsStocks g WHERE g.PTypeID_=mv.ptypeid_ AND (?1='' OR g.KTypeID_=?1))"
					+ "  -(SELECT IFNULL(SUM(m2.qty),0) FROM srv_move m2 JOIN srv_bill b2 ON b2.billnumberid=m2.billnumberid" // stock now less the moves since
					+ "  WHERE m2.ptypeid_=mv.ptypeid_ AND (?1='' OR m2.ktypeid_=?1) AND substr(b2.billdate,1,10)>=?3) AS BeforeData"
					+ " FROM srv_move mv JOIN srv_bill b ON b.billnumberid=mv.billnumberid JOIN PType p ON p.typeid_=mv.ptypeid_"
					+ " WHERE mv.ptypeid_ LIKE ?2||'%' AND (?1='' OR mv.ktypeid_=?1) AND substr(b.billdate,1,10) BETWEEN ?3 AND ?4"
					+ " AND (?5='' OR b.btypeid_=?5) AND (?6='' OR b.etypeid_=?6) ORDER BY b.billdate, b.rowid",
					p.getOrDefault("KTypeID_", ""), p.getOrDefault("PTypeID_", ""), dateFrom(p, "BeginDate"), dateTo(p, "EndDate"),
					p.getOrDefault("BTypeID_", ""), p.getOrDefault("ETypeID_", "")), "Nystotal"), p);
		case "GetReceivableListReport":
		case "GetPayableListReport":
			String col = m.equals("GetReceivableListReport") ? "ar" : "ap";
			return page(running(rows("SELECT b.billname AS BillName, b.billdate AS BillDate, b.billcode AS BillCode, '' AS PuserCode, '' AS Pfullname,"
					+ " CASE WHEN b." + col + ">0 THEN b." + col + " ELSE 0 END AS Naddtotal, CASE WHEN b." + col + "<0 THEN -b." + col + " ELSE 0 END AS Rectotal,"
					+ " b." + col + " AS delta, b.comment AS Comment, b.billtypeid AS BillType, b.billnumberid AS BillNumberId,"
					+ " (SELECT IFNULL(SUM(c." + col + "total),0) FROM BType c WHERE c.typeid_ LIKE ?1||'%' AND c.sonnum='0')" // the balance now less the bills since
					+ " -(SELECT IFNULL(SUM(b2." + col + "),0) FROM srv_bill b2 WHERE b2.btypeid_ LIKE ?1||'%' AND substr(b2.billdate,1,10)>=?2) AS BeforeData"
					+ " FROM srv_bill b WHERE b." + col + "<>0 AND b.btypeid_ LIKE ?1||'%' AND substr(b.billdate,1,10) BETWEEN ?2 AND ?3"
					+ " ORDER BY b.billdate, b.rowid", p.getOrDefault("BTypeID_", ""), dateFrom(p, "BeginDate"), dateTo(p, "EndDate")), "Nystotal"), p);
		case "GetSaleDetailReport":
			return page(rows("SELECT b.billdate AS BillDate, b.billcode AS BillCode, b.billname AS BillName, IFNULL(bt.fullname,'') AS BTypeName,"
					+ " p.usercode AS PTypeCode, p.fullname AS PTypeName, p.fullname AS FullName, l.ptypeid_ AS PTypeID_, l.qty AS Qty, l.unitname AS Unit,"
					+ " l.price AS Price, l.discount AS Discount, l.total AS Total, b.comment AS Comment FROM srv_line l JOIN srv_bill b ON b.billnumberid=l.billnumberid"
					+ " JOIN PType p ON p.typeid_=l.ptypeid_ LEFT JOIN BType bt ON bt.typeid_=b.btypeid_ WHERE b.billtype='Sale' AND (?1='' OR b.btypeid_=?1)"
					+ " AND l.ptypeid_ LIKE ?2||'%' AND (?3='' OR l.ktypeid_=?3) AND substr(b.billdate,1,10) BETWEEN ?4 AND ?5 AND (?6='' OR b.etypeid_=?6)"
					+ " ORDER BY b.billdate DESC, b.rowid DESC", p.getOrDefault("BTypeID_", ""), p.getOrDefault("PTypeID_", ""),
					p.getOrDefault("KTypeID_", ""), dateFrom(p, "BeginDate"), dateTo(p, "EndDate"), p.getOrDefault("ETypeID", "")), p);
		case "GetPTypeSaleReport":
		case "GetBTypeSaleReport":
		case "GetETypeSaleReport":
			return page(saleSummary(m, p), p);
		case "GetStockReport":
			return page(rows("SELECT t.typeid_ AS PTypeID_, t.fullname AS FullName, t.sonnum AS Sonnum, t.parid AS ParID_, IFNULL(t.unit1,'') AS Unit,"
					+ " IFNULL(t.standard,'') AS PStandard, IFNULL(t.type,'') AS PType, IFNULL(SUM(g.Qty),0) AS Qty,"
					+ " IFNULL(SUM(g.Qty*g.Price)/NULLIF(SUM(g.Qty),0),0) AS Price, IFNULL(SUM(g.Qty*g.Price),0) AS Total"
					+ " FROM PType t LEFT JOIN GoodsStocks g ON g.PTypeID_ LIKE t.typeid_||'%' AND (?='' OR g.KTypeID_=?)"
					+ " WHERE " + level("PType", p.get("PTypeID_")) + " GROUP BY t.typeid_ ORDER BY t.typeid_",
					p.getOrDefault("KTypeID_", ""), p.get("KTypeID_"), lv(p.get("PTypeID_"))), p);
		case "TodayDataa":
			String sum = "SELECT IFNULL(SUM(l.qty),0) FROM srv_line l JOIN srv_bill b ON b.billnumberid=l.billnumberid WHERE b.billtype IN (?1,?5)"
					+ " AND substr(b.billdate,1,10) BETWEEN ?2 AND ?3 AND (?4='' OR b.stypeid_=?4)";
			String money = "SELECT IFNULL(SUM(ABS(b.money)),0) FROM srv_bill b WHERE b.billtype IN (?1,?5) AND substr(b.billdate,1,10) BETWEEN ?2 AND ?3"
					+ " AND (?4='' OR b.stypeid_=?4)";
			Object[] a = { "", dateFrom(p, "StartTime"), dateTo(p, "EndTime"), p.getOrDefault("StypeId", ""), "" };
			Map<String, Object> today = map();
			for (String t : new String[] { "Sale", "SaleBack", "Buy", "BuyBack" }) {
				a[0] = t;
				a[4] = t;
				today.put(t + "Qty", one(sum, a));
			}
			a[0] = "Sale";
			a[4] = "CollectionBill";
			today.put("CollectTotal", one(money, a));
			a[0] = "Buy";
			a[4] = "PayBill";
			today.put("Paymoney", one(money, a));
			List<Object> tl = new ArrayList<Object>();
			tl.add(today);
			return tl;
		case "GetTodaySaleInfo":
		case "GetMonthSaleInfo":
			return topSale(m.equals("GetTodaySaleInfo") ? "Today" : "Month", p);
		// ---- bills on the server: drafts, processed, orders
		case "GetBusinessInReport":
			String is = p.getOrDefault("IsBusiness", "");
			return page(rows("SELECT b.billname AS BillType, b.billtypeid AS BillTypeID, b.billnumberid AS BillNumberID, b.billcode AS BillCode,"
					+ " b.billdate AS BillDate, IFNULL(bt.fullname,'') AS BTypeName, IFNULL(e.fullname,'') AS ETypeName, IFNULL(k.fullname,'') AS KTypeName,"
					+ " IFNULL(u.LoginName,'') AS UserName, b.total AS Total, b.comment AS Comment FROM srv_bill b"
					+ " LEFT JOIN BType bt ON bt.typeid_=b.btypeid_ LEFT JOIN employee e ON e.typeid_=b.etypeid_ LEFT JOIN Stock k ON k.typeid_=b.ktypeid_"
					+ " LEFT JOIN Woolinte_User u ON u.LoginID=b.loginid WHERE " + (is.equals("Woolorder") ? "b.billtype LIKE '%Order'"
							: "b.billtype NOT LIKE '%Order' AND b.audit=" + (is.equals("Woolprocess") ? "1" : "0"))
					+ " AND (?1='1' OR b.loginid=?2) AND substr(b.billdate,1,10) BETWEEN ?3 AND ?4 AND b.billcode LIKE '%'||?5||'%'"
					+ " AND (?6='' OR b.billtypeid=?6) AND b.comment LIKE '%'||?7||'%' AND b.btypeid_ LIKE ?8||'%' AND b.etypeid_ LIKE ?9||'%'"
					+ " AND b.ktypeid_ LIKE ?10||'%' AND (?11='' OR b.stypeid_=?11) ORDER BY b.billdate DESC, b.rowid DESC",
					p.getOrDefault("DJTQ", "1"), p.get("UserID"), dateFrom(p, "BeginDate"), dateTo(p, "EndDate"),
					p.getOrDefault("BillCode", ""), p.getOrDefault("BillType", ""), p.getOrDefault("Comment", ""),
					p.getOrDefault("BTypeID_", ""), p.getOrDefault("ETypeID_", ""), p.getOrDefault("KTypeID_", ""),
					p.getOrDefault("STypeID_", "")), p);
		case "GetBusinessBillReport":
			return rows("SELECT b.billnumberid AS BillNumberID, b.billcode AS BillCode, b.billdate AS BillDate, IFNULL(bt.fullname,'') AS BTypeName,"
					+ " IFNULL(e.fullname,'') AS ETypeName, IFNULL(k.fullname,'') AS KTypeName, IFNULL(d.fullname,'') AS DTypeName, b.qty AS SumQty,"
					+ " b.total AS SumTotal, b.comment AS Commnet, IFNULL((SELECT explain FROM srv_audit WHERE billnumberid=b.billnumberid ORDER BY rowid DESC LIMIT 1),'') AS Explain,"
					+ " b.btypeid_ AS bTypeID_, b.etypeid_ AS eTypeID_, b.dtypeid_ AS dTypeID_, b.ktypeid_ AS kTypeID_ FROM srv_bill b"
					+ " LEFT JOIN BType bt ON bt.typeid_=b.btypeid_ LEFT JOIN employee e ON e.typeid_=b.etypeid_ LEFT JOIN Stock k ON k.typeid_=b.ktypeid_"
					+ " LEFT JOIN Department d ON d.typeid_=b.dtypeid_ WHERE b.billnumberid=?", p.get("BillNumberID"));
		case "GetBusinessBillListReport":
			return page(rows("SELECT l.ptypeid_ AS PTypeId, IFNULL(p.usercode,'') AS PTypeCode, l.ptypename AS PTypeName, l.unitname AS Unit, l.qty AS UnitQty,"
					+ " l.price AS Price, l.qty*l.price AS Total, l.discount AS Discount, l.discountprice AS DiscountPrice, l.total AS DiscountTotal,"
					+ " IFNULL((SELECT pp.Price FROM PTypePrice pp WHERE pp.PTypeID_=l.ptypeid_ AND pp.UnitID_=l.unitid_ ORDER BY pp.rowid LIMIT 1),'') AS Retailprice,"
					+ " l.comment AS Remark, IFNULL((SELECT FullBarCode FROM PTypeBarCode c WHERE c.PTypeID_=l.ptypeid_ AND c.UnitID_=l.unitid_ LIMIT 1),'') AS BarCode,"
					+ " IFNULL(p.Standard,'') AS PStandard, IFNULL(p.Type,'') AS PType, l.orderid AS OrderID, l.unitid_ AS unitID_,"
					+ " IFNULL(b.payatypeid_,'') AS PayMoneyAccount, l.qty*l.price-l.total AS discountmoney FROM srv_line l JOIN srv_bill b ON b.billnumberid=l.billnumberid"
					+ " LEFT JOIN PType p ON p.typeid_=l.ptypeid_ WHERE l.billnumberid=? ORDER BY l.rowid", p.get("BillNumberID")), p);
		case "GetSerialBill":
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> r : rows("SELECT serial FROM srv_line WHERE billnumberid=? AND ptypeid_=? AND IFNULL(serial,'')<>''",
					p.get("BillNumberId"), p.get("PtypeId")))
				for (String s : r.get("serial").split("[,;я]"))
					if (!s.trim().isEmpty())
						sb.append(sb.length() == 0 ? "" : "я").append(s.trim());
			// a JSON string, quotes and all: a bare "{…" would be read as a JSON object (the caller strips the quotes)
			return sb.length() == 0 ? "" : "\"{" + sb + "}\"";
		// ---- audit
		case "GetApproved":
		case "GetNoApproved":
			String edition = auditTypeId();
			return page(rows("SELECT " + edition + " AS BillType, b.billnumberid AS BillNumberID, b.billname AS BillTypeName, b.billcode AS BillCode,"
					+ " b.billdate AS BillDate, CASE b.audit WHEN 0 THEN '未审核' WHEN 1 THEN '审核通过' ELSE '审核不通过' END AS AudType,"
					+ " IFNULL(e.fullname,'') AS Efullname, IFNULL(bt.fullname,'') AS DealBTypeId, b.total AS Totalmoney, b.comment AS Zhaiyao,"
					+ " IFNULL((SELECT explain FROM srv_audit WHERE billnumberid=b.billnumberid ORDER BY rowid DESC LIMIT 1),'') AS Comment,"
					+ " IFNULL((SELECT e2.fullname FROM srv_audit a JOIN employee e2 ON e2.typeid_=a.operatorid WHERE a.billnumberid=b.billnumberid ORDER BY a.rowid DESC LIMIT 1),'') AS CheckeName,"
					+ " CASE WHEN b.billtype LIKE '%Order' THEN '0' ELSE '2' END AS BillIndexType FROM srv_bill b"
					+ " LEFT JOIN employee e ON e.typeid_=b.etypeid_ LEFT JOIN BType bt ON bt.typeid_=b.btypeid_"
					+ " WHERE (CASE WHEN b.audit=0 THEN '0' ELSE '1' END)=? AND substr(b.billdate,1,10) BETWEEN ? AND ? AND b.billcode LIKE '%'||?||'%'"
					+ " AND (?='' OR " + edition + "=?) AND b.comment LIKE '%'||?||'%'"
					// the bills awaiting audit (下级审核) are those of the operator's employee and the employees below it
					+ " AND (?='GetNoApproved' OR b.etypeid_ LIKE ?||'%') ORDER BY b.billdate DESC, b.rowid DESC",
					p.getOrDefault("IfAudit", m.equals("GetApproved") ? "0" : "1"), dateFrom(p, "StartDate"), dateTo(p, "EndDate"),
					p.getOrDefault("BillCode", ""), p.getOrDefault("BillTypeID", ""), p.get("BillTypeID"), p.getOrDefault("Comment", ""),
					m, p.getOrDefault("OperatorId", "")), p);
		case "GetAndits":
			return rows("SELECT IFNULL(e.fullname,a.operatorid)||(CASE a.audstat WHEN '1' THEN ' 审核通过' ELSE ' 审核不通过' END)||' '||a.explain AS Reason,"
					+ " CASE WHEN a.operatorid=? THEN 'false' ELSE 'true' END AS Auditing FROM srv_audit a LEFT JOIN employee e ON e.typeid_=a.operatorid"
					+ " WHERE a.billnumberid=? ORDER BY a.rowid DESC", p.get("OperatorId"), p.get("BillNumberID"));
		case "GetSplit":
			return rows("SELECT billnumberid AS BillNumberId, operatorid AS OperatorId, audstat AS AudStat, explain AS AudExplain, time AS Time"
					+ " FROM srv_audit WHERE billnumberid=? AND operatorid=?", p.get("BillNumberId"), p.get("OperatorId"));
		default:
			return null;
		}
	}

	/**
	 * The audit lists number bill types as the edition's back end does (the store's Woolinte_Sysdata
	 * Version: ER 分销, HH 辉煌, CM 财贸), while bills arrive with the app's own ids: the SQL that
	 * turns b.billtypeid into the edition's id, the pairs Shenhe.GetBanbenBillTypeID maps.
	 */
	String auditTypeId() throws SQLException {
		String v = one("SELECT TypeValues FROM Woolinte_Sysdata WHERE TypeName='Version'");
		v = v == null ? "" : v.toUpperCase();
		String[] pairs = v.startsWith("ER") ? new String[] { "7", "301", "8", "300", "24", "160", "18", "21", "35", "158", "141", "201", "145", "202" }
				: v.startsWith("HH") ? new String[] { "24", "142", "18", "21", "141", "126", "145", "139" }
						: v.startsWith("CM") ? new String[] { "7", "150", "8", "151" } : new String[0];
		if (pairs.length == 0)
			return "b.billtypeid";
		StringBuilder sql = new StringBuilder("(CASE b.billtypeid");
		for (int i = 0; i < pairs.length; i += 2)
			sql.append(" WHEN '").append(pairs[i]).append("' THEN '").append(pairs[i + 1]).append("'");
		return sql.append(" ELSE b.billtypeid END)").toString();
	}

	String meta(String key) throws SQLException {
		return one("SELECT value FROM srv_meta WHERE key=?", key);
	}

	static Map<String, Object> withTime(Map<String, String> p) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(p);
		if (p.get("Time") == null || p.get("Time").isEmpty())
			m.put("Time", now());
		return m;
	}

	static String table(String t) {
		if (t == null || !t.matches("[A-Za-z_]+"))
			throw new IllegalArgumentException("table " + t);
		return t;
	}

	/** a running balance column: BeforeData of the first row plus each row's delta */
	static List<Map<String, String>> running(List<Map<String, String>> l, String key) {
		double bal = l.isEmpty() ? 0 : num(l.get(0).get("BeforeData"));
		for (Map<String, String> r : l) {
			bal += num(r.remove("delta"));
			r.put(key, text(bal));
		}
		return l;
	}

	/**
	 * GetPTypeSaleReport, GetBTypeSaleReport, GetETypeSaleReport (Reports codes 0-2): sales less sale
	 * returns (quantity in base units) under each goods, customer or employee node of one tree level,
	 * filtered by the report's other conditions
	 */
	List<Map<String, String>> saleSummary(String m, Map<String, String> p) throws SQLException {
		String key = m.equals("GetPTypeSaleReport") ? "PTypeID_" : m.equals("GetBTypeSaleReport") ? "BTypeID_" : "ETypeID_";
		String table = key.equals("PTypeID_") ? "PType" : key.equals("BTypeID_") ? "BType" : "employee";
		String col = key.equals("PTypeID_") ? "l.ptypeid_" : key.equals("BTypeID_") ? "b.btypeid_" : "b.etypeid_";
		String id = p.get(key.equals("ETypeID_") ? "ETypeID" : key);
		String goods = key.equals("PTypeID_") ? " IFNULL(t.unit1,'') AS Unit, IFNULL(t.standard,'') AS PStandard, IFNULL(t.type,'') AS PType," : "";
		return rows("SELECT t.typeid_ AS " + key + ", t.fullname AS FullName, t.sonnum AS Sonnum, t.parid AS ParID_," + goods
				+ " IFNULL(SUM(s.qty),0) AS Qty, IFNULL(SUM(s.total)/NULLIF(SUM(s.qty),0),0) AS Price, IFNULL(SUM(s.total),0) AS Total FROM " + table + " t"
				+ " LEFT JOIN (SELECT " + col + " AS id, (CASE b.billtype WHEN 'SaleBack' THEN -1 ELSE 1 END)*l.qty*IFNULL(l.unitrate,1) AS qty,"
				+ " (CASE b.billtype WHEN 'SaleBack' THEN -1 ELSE 1 END)*l.total AS total FROM srv_line l JOIN srv_bill b ON b.billnumberid=l.billnumberid"
				+ " WHERE b.billtype IN ('Sale','Retail','SaleBack') AND substr(b.billdate,1,10) BETWEEN ? AND ? AND l.ptypeid_ LIKE ?||'%'"
				+ " AND b.btypeid_ LIKE ?||'%' AND b.etypeid_ LIKE ?||'%' AND (?='' OR l.ktypeid_=?) AND (?='' OR b.stypeid_=?)) s"
				+ " ON s.id LIKE t.typeid_||'%' WHERE " + level(table, id) + " GROUP BY t.typeid_ ORDER BY t.typeid_",
				dateFrom(p, "BeginDate"), dateTo(p, "EndDate"), p.getOrDefault("PTypeID_", ""), p.getOrDefault("BTypeID_", ""),
				p.getOrDefault("ETypeID", ""), p.getOrDefault("KTypeID_", ""), p.getOrDefault("KTypeID_", ""),
				p.getOrDefault("STypeID_", ""), p.getOrDefault("STypeID_", ""), lv(id));
	}

	List<Map<String, String>> topSale(String prefix, Map<String, String> p) throws SQLException {
		String mode = p.getOrDefault("Cmode", "p");
		String key = mode.equals("b") ? "b.btypeid_" : mode.equals("e") ? "b.etypeid_" : "l.ptypeid_";
		String names = mode.equals("b") ? "BType" : mode.equals("e") ? "employee" : "PType";
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String from = prefix.equals("Today") ? today : today.substring(0, 8) + "01";
		String sql = "SELECT IFNULL(n.fullname," + key + ") AS " + prefix + "FullName, SUM(l.qty) AS " + prefix + "Qty, SUM(l.total) AS " + prefix
				+ "Total FROM srv_line l JOIN srv_bill b ON b.billnumberid=l.billnumberid LEFT JOIN " + names + " n ON n.typeid_=" + key
				+ " WHERE b.billtype='Sale' AND substr(b.billdate,1,10) BETWEEN ? AND ? AND (?='' OR b.stypeid_=?) GROUP BY " + key
				+ " ORDER BY %s DESC LIMIT 1";
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (String by : new String[] { "Qty", "Total" }) {
			List<Map<String, String>> r = rows(String.format(sql, "SUM(l." + by.toLowerCase() + ")"), from, today,
					p.getOrDefault("StypeId", ""), p.get("StypeId"));
			if (r.isEmpty())
				return r;
			Map<String, String> top = new LinkedHashMap<String, String>();
			top.put(prefix + "mAX", by.equals("Qty") ? "1" : "0");
			top.putAll(r.get(0));
			l.add(top);
		}
		return l;
	}

	// ---------------------------------------------------------------- downloads

	/** the package database: a copy of the store without the server's own tables; returns its file name */
	String buildPackage() throws Exception {
		File pkg = new File(dir, "db/Woolinte.db"), tmp = new File(dir, "db/building.db");
		tmp.delete();
		exec("VACUUM INTO ?", tmp.getPath());
		try (Connection c = open(tmp); Statement st = c.createStatement()) {
			List<String> own = new ArrayList<String>();
			try (ResultSet rs = st.executeQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 'srv\\_%' ESCAPE '\\'")) {
				while (rs.next())
					own.add(rs.getString(1));
			}
			for (String t : own)
				st.executeUpdate("DROP TABLE \"" + t + "\"");
			st.executeUpdate("VACUUM");
		}
		pkg.delete();
		if (!tmp.renameTo(pkg))
			throw new IOException("cannot write " + pkg);
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(dir, "db/Woolinte.zip")))) {
			z.putNextEntry(new ZipEntry("Woolinte.db"));
			z.write(Files.readAllBytes(pkg.toPath()));
			z.closeEntry();
		}
		exec("INSERT OR REPLACE INTO srv_meta(key, value) VALUES('DBTime', ?)", now());
		return pkg.getName();
	}

	/** UpdateWltCYDatabase: a dataset {table: rows} for the tree tables, plain rows for the others */
	Object download(String table, String typeId) throws SQLException {
		String[] tables;
		switch (table.toLowerCase()) {
		case "ptype":
			tables = new String[] { "PType", "PTypeUnit", "PTypePrice", "PTypeBarCode" };
			break;
		case "btype":
			tables = new String[] { "BType" };
			break;
		case "stock":
			tables = new String[] { "Stock" };
			break;
		case "atype":
			tables = new String[] { "AType" };
			break;
		case "user":
			tables = new String[] { "Woolinte_User", "Woolinte_UserLimit", "Wlt_PRight", "Wlt_BRight", "Wlt_KRight", "Wlt_ARight" };
			break;
		case "woolinte_httpbillindex":
			tables = new String[] { "Woolinte_HttpBillindex", "Woolinte_HttpBillindex_list" };
			break;
		case "woolinte_embaicusplan":
			tables = new String[] { "Woolinte_EmBaiCusPlan", "Woolinte_EmBaiCusPlan_list" };
			break;
		default:
			return rowsOf(table(table), "", "");
		}
		boolean all = typeId.isEmpty() || ROOT.equals(typeId);
		Map<String, Object> set = new LinkedHashMap<String, Object>();
		for (String t : tables) {
			if (one("SELECT name FROM sqlite_master WHERE type='table' AND name=? COLLATE NOCASE", t) == null)
				continue;
			if (all)
				set.put(t, rowsOf(t, "", ""));
			else if (t.equals("PType") || t.equals("BType"))
				set.put(t, rowsOf(t, " WHERE typeid_ LIKE ? OR ? LIKE typeid_||'%'", typeId));
			else
				set.put(t, rowsOf(t, " WHERE PTypeID_ LIKE ?", typeId));
		}
		List<Object> l = new ArrayList<Object>();
		l.add(set);
		return l;
	}

	List<Map<String, String>> rowsOf(String table, String where, String id) throws SQLException {
		List<Map<String, String>> l = where.isEmpty() ? rows("SELECT * FROM \"" + table + "\"")
				: where.contains("OR") ? rows("SELECT * FROM \"" + table + "\"" + where, id + "%", id)
						: rows("SELECT * FROM \"" + table + "\"" + where, id + "%");
		for (Map<String, String> r : l)
			r.remove("Num");
		return l;
	}

	// ---------------------------------------------------------------- stored uploads

	/** stock direction of a bill's lines by bill type; null = no stock moves */
	static Integer stockSign(String billtype) {
		switch (billtype) {
		case "Sale": case "Retail": case "BuyBack": case "SameMove": case "DistinctMove": case "OtherOutBill":
			return -1;
		case "SaleBack": case "Buy": case "OtherInBill":
			return 1;
		case "SaleBackChange":
			return 0; // per line: UsedType 1 comes back in, the others go out
		default:
			return null;
		}
	}

	String saveBill(JSONObject root, boolean print) throws SQLException {
		JSONObject h = (JSONObject) jobj(root, "billndex");
		JSONArray lines = (JSONArray) jobj(root, "billList");
		String id = jget(root, "billNumberID");
		if (h == null || id.isEmpty())
			return "单据数据不完整";
		if (one("SELECT billnumberid FROM srv_bill WHERE billnumberid=?", id) != null) {
			if (print)
				exec("UPDATE srv_bill SET printed=printed+1 WHERE billnumberid=?", id);
			return "SUC";
		}
		if (print) { // kept for printing only, until 提交 books it
			exec("INSERT OR REPLACE INTO srv_print(billnumberid, json) VALUES(?,?)", id, root.toJSONString());
			return "SUC";
		}
		String type = jget(h, "billType"), k = jget(h, "kTypeID_"), k2 = jget(h, "kTypeID2_");
		Integer sign = stockSign(type);
		double total = 0, qty = 0;
		db.setAutoCommit(false);
		try {
			int row = 0;
			for (Object o : lines == null ? new JSONArray() : lines) {
				JSONObject l = (JSONObject) o;
				double q = num(jget(l, "pDAQty")), price = num(jget(l, "pDAPrice"));
				double disc = jget(l, "pDADiscount").isEmpty() ? 1 : num(jget(l, "pDADiscount"));
				double dprice = jget(l, "pDADiscountPrice").isEmpty() ? price * disc : num(jget(l, "pDADiscountPrice"));
				double rate = jget(l, "uintRate").isEmpty() ? 1 : num(jget(l, "uintRate"));
				String lk = jget(l, "kTypeID_").isEmpty() ? k : jget(l, "kTypeID_"), lk2 = jget(l, "kTypeID2_").isEmpty() ? k2 : jget(l, "kTypeID2_");
				int s = sign == null ? 0 : sign != 0 ? sign : "1".equals(jget(l, "usedType")) ? 1 : -1;
				if (sign != null && sign == 0 && s == 1 && !lk2.isEmpty())
					lk = lk2; // an exchange's returned lines come into its 入库仓库
				String ptype = jget(l, "pTypeID_");
				insert("srv_line", map("billnumberid", id, "detailrowid", ++row, "ptypeid_", ptype, "ptypename", jget(l, "pTypeName"),
						"ktypeid_", lk, "unitid_", jget(l, "unitID_"), "unitname", jget(l, "uintName"), "unitrate", rate, "qty", q,
						"price", price, "discount", disc, "discountprice", dprice, "total", q * dprice, "comment", jget(l, "comment"),
						"serial", jget(l, "serial"), "orderid", jget(l, "orderID"), "goodsnumber", jget(l, "goodsnumber"),
						"costprice", jget(l, "costPrice"), "goodsorder", jget(l, "goodsorder"), "detailtype", jget(l, "detailType"),
						"usedtype", jget(l, "usedType")));
				total += (sign != null && sign == 0 ? -s : 1) * q * dprice;
				qty += q;
				if (sign != null) {
					move(id, lk, ptype, s * q * rate, dprice / rate, jget(l, "serial"), jget(l, "goodsnumber"));
					if (type.endsWith("Move"))
						move(id, lk2, ptype, q * rate, dprice / rate,
								jget(l, "serial"), jget(l, "goodsnumber"));
				}
			}
			double pay = num(jget(h, "payMoney")) + num(jget(h, "preferenceMoney"));
			if (lines == null || lines.isEmpty())
				total = num(jget(h, "payMoney"));
			double ar = type.equals("Sale") || type.equals("SaleBackChange") ? total - pay : type.equals("SaleBack") ? pay - total
					: type.equals("CollectionBill") ? -total : 0;
			double ap = type.equals("Buy") ? total - pay : type.equals("BuyBack") ? pay - total : type.equals("PayBill") ? -total : 0;
			double money = num(jget(h, "payMoney")) * (type.matches("Sale|Retail|SaleBackChange|CollectionBill|BuyBack") ? 1
					: type.matches(".*Order|.*Move|StockCheck|CusStockQty|Other.*Bill") ? 0 : -1);
			String name = one("SELECT BillName FROM Woolinte_BillName WHERE BillTypeID=?", jget(h, "billTypeID"));
			String code = jget(h, "billCode").isEmpty() ? id : jget(h, "billCode");
			insert("srv_bill", map("billnumberid", id, "billtype", type, "billtypeid", jget(h, "billTypeID"), "billname", name == null ? type : name,
					"billcode", code, "billdate", jget(h, "billDate"), "btypeid_", jget(h, "bTypeID_"), "ktypeid_", k, "ktypeid2_", k2,
					"etypeid_", jget(h, "eTypeID_"), "dtypeid_", jget(h, "dTypeID_"), "stypeid_", jget(h, "sTypeID_"), "loginid", jget(h, "loginId"),
					"comment", jget(h, "comment"), "payatypeid_", jget(h, "payATypeID_"), "paymoney", num(jget(h, "payMoney")), "total", total,
					"qty", qty, "ar", ar, "ap", ap, "money", money, "vipcardid", jget(h, "vipCardID"), "printed", exec("DELETE FROM srv_print WHERE billnumberid=?", id) /* 1 if it was printed before 提交 */, "uptime", now(),
					"json", root.toJSONString()));
			exec("UPDATE BType SET ARTotal=IFNULL(ARTotal,0)+?, APTotal=IFNULL(APTotal,0)+? WHERE typeid_=?", ar, ap, jget(h, "bTypeID_"));
			db.commit();
		} catch (SQLException | RuntimeException e) {
			db.rollback();
			throw e;
		} finally {
			db.setAutoCommit(true);
		}
		return "SUC";
	}

	/** moves stock: one GoodsStocks row per warehouse, goods, batch and serial; every serial counts one */
	void move(String bill, String k, String p, double qty, double price, String serials, String batch) throws SQLException {
		String cost = one("SELECT SUM(Qty*Price)/NULLIF(SUM(Qty),0) FROM GoodsStocks WHERE KTypeID_=? AND PTypeID_=? AND Qty>0", k, p);
		if (qty < 0 && cost != null && !cost.isEmpty())
			price = num(cost); // out at the average cost
		exec("INSERT INTO srv_move(billnumberid, ktypeid_, ptypeid_, qty, price) VALUES(?,?,?,?,?)", bill, k, p, qty, price);
		List<String> each = new ArrayList<String>();
		for (String s : serials.split("[,;я]"))
			if (!s.trim().isEmpty())
				each.add(s.trim());
		if (each.isEmpty())
			each.add("");
		for (String s : each) {
			double q = s.isEmpty() ? qty : Math.signum(qty);
			if (exec("UPDATE GoodsStocks SET Qty=Qty+?, Total=(Qty+?)*Price WHERE KTypeID_=? AND PTypeID_=? AND IFNULL(Serial,'')=? AND IFNULL(GoodsNumber,'')=?",
					q, q, k, p, s, batch) == 0)
				insert("GoodsStocks", map("KTypeID_", k, "PTypeID_", p, "Serial", s, "GoodsNumber", batch, "Qty", q, "Price", price,
						"Total", q * price, "StypeID_", "", "InOutFactoryDate", now()));
		}
	}

	String savePhotos(JSONObject root) throws SQLException {
		JSONObject h = (JSONObject) jobj(root, "upbillindex");
		String id = jget(root, "billid");
		if (h == null || id.isEmpty())
			return "照片数据不完整";
		insert("srv_photo", map("billid", id, "btypeid", jget(h, "btypeid"), "etypeid", jget(h, "etypeid"), "billdate", jget(h, "billdate"),
				"gps", jget(h, "GPS"), "address", jget(h, "address"), "comment", jget(h, "COMMENT")));
		JSONArray l = (JSONArray) jobj(root, "upbillList");
		for (Object o : l == null ? new JSONArray() : l) {
			JSONObject r = (JSONObject) o;
			insert("srv_photo_list", map("billid", id, "detailrowid", jget(r, "detailRowID"), "imagetypeid", jget(r, "imageTypeID"),
					"times", jget(r, "times"), "imgin", jget(r, "imgIn"), "comment", jget(r, "COMMENT")));
		}
		return "SUC";
	}

	String addBtype(Map<String, String> p) throws SQLException {
		if (p.getOrDefault("FullName", "").trim().isEmpty())
			return "-1";
		String id = childId("BType", p.get("Parid"));
		insert("BType", map("typeid_", id, "parid", p.getOrDefault("Parid", "").isEmpty() ? ROOT : p.get("Parid"), "leveal", id.length() / 5,
				"sonnum", "0", "Soncount", "0", "usercode", p.getOrDefault("UserCode", ""), "fullname", p.get("FullName"),
				"area", p.getOrDefault("TelAndAddress", ""), "person", p.getOrDefault("LinkMan1", ""), "MoPhone", p.getOrDefault("LinkMobile1", ""),
				"tel", p.getOrDefault("LinkTel1", ""), "Comment", p.getOrDefault("LinkComment1", ""), "ARTotal", 0, "APTotal", 0, "deleted", "0"));
		return id;
	}

	String addPtype(JSONObject v) throws SQLException {
		if (jget(v, "FullName").trim().isEmpty())
			return "-1";
		String par = jget(v, "parid").isEmpty() ? ROOT : jget(v, "parid");
		String id = childId("PType", par);
		insert("PType", map("typeid_", id, "parid", par, "leveal", id.length() / 5, "sonnum", "0", "usercode", jget(v, "UserCode"),
				"fullname", jget(v, "FullName"), "namepy", jget(v, "Namepy"), "standard", jget(v, "Standard"), "type", jget(v, "Type"),
				"area", jget(v, "Area"), "unit1", jget(v, "Unit1"), "barcode", jget(v, "Barcode"), "Comment", jget(v, "Comment"), "deleted", "0"));
		String[][] units = { { jget(v, "Unit1"), "1" }, { jget(v, "Unit2"), jget(v, "UnitRate2") }, { jget(v, "Unit3"), jget(v, "UnitRate3") } };
		for (int i = 0; i < units.length; i++)
			if (!units[i][0].isEmpty())
				insert("PTypeUnit", map("PTypeID_", id, "UnitID_", String.valueOf(i + 1), "UnitNum", String.valueOf(i + 1),
						"UnitName", units[i][0], "UnitRate", units[i][1].isEmpty() ? "1" : units[i][1]));
		if (!jget(v, "Barcode").isEmpty())
			insert("PTypeBarCode", map("PTypeID_", id, "UnitID_", "1", "FullBarCode", jget(v, "Barcode")));
		for (Map<String, String> t : rows("SELECT pricetype FROM PriceType"))
			if (!jget(v, t.get("PriceType")).isEmpty())
				insert("PTypePrice", map("PTypeID_", id, "UnitID_", "1", "PriceType", t.get("PriceType"), "Price", jget(v, t.get("PriceType"))));
		return id;
	}

	String addVipCard(JSONObject v) throws SQLException {
		String no = jget(v, "CardNO");
		if (no.trim().isEmpty())
			return "-1";
		if (one("SELECT CardNO FROM srv_vipcard WHERE CardNO=?", no) != null)
			return "卡号已存在！";
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : v.keySet())
			m.put(k, jget(v, k));
		m.put("Deleted", "0");
		insert("srv_vipcard", m);
		return no;
	}

	/** GetReview (audStat 1 pass, 0 refuse) and GetAudit (audStat null: undo the bill's audit, whoever made it) */
	String audit(String bill, Map<String, String> p, String audStat) throws SQLException {
		if (bill == null || one("SELECT billnumberid FROM srv_bill WHERE billnumberid=?", bill) == null)
			return "FAI";
		String op = p.getOrDefault("OperatorId", "");
		if (audStat == null) {
			if (exec("DELETE FROM srv_audit WHERE billnumberid=?", bill) == 0)
				return "FAI";
		} else {
			exec("DELETE FROM srv_audit WHERE billnumberid=? AND operatorid=?", bill, op);
			exec("INSERT INTO srv_audit(billnumberid, operatorid, audstat, explain, time) VALUES(?,?,?,?,?)", bill, op, audStat,
					p.getOrDefault("AudExplain", ""), now());
		}
		exec("UPDATE srv_bill SET audit=IFNULL((SELECT CASE audstat WHEN '1' THEN 1 ELSE 2 END FROM srv_audit WHERE billnumberid=?1"
				+ " ORDER BY rowid DESC LIMIT 1),0) WHERE billnumberid=?1", bill);
		return "SUC";
	}

}
