package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the weather web service the text editor asks for a city's forecast
 * (GET /weather_mini?city=NAME). Plain HTTP on 127.0.0.1; it answers from the data file
 * weather.txt beside this file (read from stubs/standin/weather.txt under the working folder, or
 * from the file named by the system property standin.weather.data): status 1000 with data.city and
 * data.forecast[date, type, high, low, fengxiang, fengli], or 1002 for a city not in the file.
 * Run from the project folder: java -cp target/classes standin.WeatherService [port]
 */
public class WeatherService {

    private final HttpServer server;
    private final Map<String, List<String[]>> cities = new LinkedHashMap<String, List<String[]>>();

    public static void main(String[] args) throws Exception {
        WeatherService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("weather: listening on http://127.0.0.1:" + service.port() + "/weather_mini?city=");
    }

    /** Port 0 picks a free port. */
    public static WeatherService start(int port) throws IOException {
        return new WeatherService(port);
    }

    private WeatherService(int port) throws IOException {
        File data = new File(System.getProperty("standin.weather.data", "stubs/standin/weather.txt"));
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            if (line.startsWith("#") || f.length < 7) continue;
            if (!cities.containsKey(f[0])) cities.put(f[0], new ArrayList<String[]>());
            cities.get(f[0]).add(f);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/weather_mini", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange ex) throws IOException {
        String city = null;
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("city=")) city = URLDecoder.decode(pair.substring(5), "UTF-8");
        }
        List<String[]> days = city == null ? null : cities.get(city);
        String json;
        if (days == null) {
            json = "{\"status\":1002,\"desc\":\"invalid-citykey\"}";
        } else {
            StringBuilder sb = new StringBuilder("{\"data\":{\"city\":").append(q(city)).append(",\"forecast\":[");
            for (int i = 0; i < days.size(); i++) {
                String[] d = days.get(i);
                sb.append(i == 0 ? "" : ",").append("{\"date\":").append(q(d[1])).append(",\"type\":").append(q(d[2]))
                        .append(",\"high\":").append(q(d[3])).append(",\"low\":").append(q(d[4]))
                        .append(",\"fengxiang\":").append(q(d[5])).append(",\"fengli\":").append(q(d[6])).append("}");
            }
            json = sb.append("]},\"status\":1000,\"desc\":\"OK\"}").toString();
        }
        System.out.println("weather: GET " + ex.getRequestURI() + " -> city " + city + (days == null ? ": unknown (1002)" : ": " + days.size() + " days (1000)"));
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
