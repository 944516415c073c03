package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's server (http://203.0.113.10/ama/app/&lt;nombre&gt;.php): an HttpServer on
 * 127.0.0.1 that the app's HttpURLConnection reaches through the JVM properties
 * http.proxyHost / http.proxyPort. It keeps its state in memory and computes every answer
 * from the requests it received.
 */
public class ServidorAma implements HttpHandler {

    /** Diet tips; the id of each is its position + 1. */
    private static final String[] DIETA = {
            "Llena la mitad de tu plato con verduras y frutas.",
            "Prefiere el agua natural a los refrescos y jugos azucarados.",
            "Reduce la sal: usa hierbas y limón para dar sabor.",
            "Elige carnes magras, pescado o leguminosas en lugar de embutidos.",
            "Cambia las harinas refinadas por cereales integrales."
    };

    /** Exercise tips {tiempo, mensaje}; the id of each is its position + 1. */
    private static final String[][] EJERCICIO = {
            {"antes", "Calienta de 5 a 10 minutos caminando a paso suave."},
            {"antes", "Toma un vaso de agua y usa ropa y calzado cómodos."},
            {"durante", "Mantén un ritmo en el que puedas hablar sin quedarte sin aire."},
            {"durante", "Si sientes dolor en el pecho o mareo, detente y avisa a alguien."},
            {"despues", "Estira los músculos que trabajaste durante 5 minutos."},
            {"despues", "Hidrátate y anota cuánto tiempo hiciste ejercicio."}
    };

    private static final String[] TIEMPOS = {"antes", "durante", "despues"};

    /** The medication catalogue the app ships ("id;nombre" a line), read from the working directory. */
    private static final String CATALOGO = "src/main/res/raw/medicamentos.txt";

    // Framingham points (Wilson et al., Circulation 1998, total cholesterol version), _H men, _M women.
    // Age 30-34, 35-39, ... 70-74; cholesterol <160, 160-199, 200-239, 240-279, >=280 mg/dl;
    // HDL <35, 35-44, 45-49, 50-59, >=60 mg/dl; systolic pressure <120, 120-129, 130-139, 140-159, >=160.
    private static final int[] EDAD_H = {-1, 0, 1, 2, 3, 4, 5, 6, 7}, EDAD_M = {-9, -4, 0, 3, 6, 7, 8, 8, 8};
    private static final int[] COL_H = {-3, 0, 1, 2, 3}, COL_M = {-2, 0, 1, 1, 3};
    private static final int[] HDL_H = {2, 1, 0, 0, -2}, HDL_M = {5, 2, 1, 0, -3};
    private static final int[] PAS_H = {0, 0, 1, 2, 3}, PAS_M = {-3, 0, 0, 2, 3};
    /** 10-year risk (%) of men for -1 or fewer, 0, 1, ... 14 or more points. */
    private static final int[] RIESGO_H = {2, 3, 3, 4, 5, 7, 8, 10, 13, 16, 20, 25, 31, 37, 45, 53};
    /** 10-year risk (%) of women for -2 or fewer, -1, 0, ... 17 or more points. */
    private static final int[] RIESGO_M = {1, 2, 2, 2, 3, 3, 4, 4, 5, 6, 7, 8, 10, 11, 13, 15, 18, 20, 24, 27};

    private HttpServer server;
    private ExecutorService executor;
    private final List<String> peticiones = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> medicamentos = new HashMap<>();
    private final Map<String, Map<String, String>> usuarios = new HashMap<>();
    private final Map<Integer, Map<String, String>> menus = new HashMap<>();
    private final Map<Integer, Map<String, String>> usuarioMedicamentos = new HashMap<>();
    private final Map<String, String[]> medicos = new HashMap<>();
    private final Map<String, Set<String>> siguen = new HashMap<>();
    private final List<String[]> calificaciones = new ArrayList<>();
    private final Map<String, Integer> turnos = new HashMap<>();
    private final Set<List<String>> comidas = new LinkedHashSet<>();
    private final Set<List<String>> ejercicios = new LinkedHashSet<>();
    private final Set<List<String>> registrosMedicamento = new LinkedHashSet<>();
    private int ultimoId;

    /** Starts the server on a free loopback port and points http.proxyHost/Port at it. */
    public static ServidorAma iniciar() {
        ServidorAma s = new ServidorAma();
        try {
            for (String linea : Files.readAllLines(Paths.get(CATALOGO), StandardCharsets.UTF_8)) {
                String[] c = linea.split(";");
                s.medicamentos.put(c[1], Integer.valueOf(c[0]));
            }
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        s.executor = Executors.newFixedThreadPool(4);
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s);
        s.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.server.getAddress().getPort()));
        return s;
    }

    public void detener() {
        server.stop(0);
        executor.shutdown();
    }

    /** The endpoint names received, in order. */
    public List<String> getPeticiones() {
        return peticiones;
    }

    /** A doctor (the doctor side is not in the app) who follows the patient. */
    public synchronized void agregarMedico(String paciente, String usuario, String correo, String nombre, String foto) {
        medicos.put(usuario, new String[]{usuario, correo, nombre, foto});
        seguidos(paciente).add(usuario);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String nombre = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
        peticiones.add(nombre);
        JSONObject r;
        try {
            Map<String, String> p = parametros(ex.getRequestURI().getRawQuery());
            String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                r = responder(nombre, p, cuerpo);
            }
        } catch (Exception e) {
            r = objeto("Resultadoerror", String.valueOf(e));
        }
        byte[] b = r == null ? new byte[0] : r.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(r == null ? 404 : 200, b.length == 0 ? -1 : b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    private JSONObject responder(String nombre, Map<String, String> p, String cuerpo) throws JSONException {
        switch (nombre) {
            case "registro":
            case "loginsocial":
                for (Map<String, String> u : usuarios.values()) {
                    if (p.get("correo").equals(u.get("correo"))) {
                        return objeto("Resultadomal", "Correo en uso");
                    }
                }
                usuarios.put(p.get("usuario"), p);
                return objeto("Resultado", "ok");
            case "clasificacion":
                if (!usuarios.containsKey(p.get("usuario"))) {
                    return objeto("Resultadomal", "No existe el usuario");
                }
                return objeto("Resultado", riesgo("M".equals(p.get("sexo")), entero(p.get("edad")),
                        entero(p.get("colesterol")), entero(p.get("hdl")), entero(p.get("presions")),
                        "1".equals(p.get("fumador"))));
            case "recomendaciondieta":
                return consejo(p.get("usuario"), "d", 0);
            case "recomendacion":
                return consejo(p.get("usuario"), "e", entero(p.get("conteo")));
            case "calificacion":
                calificaciones.add(new String[]{p.get("usuario"), p.get("tipo"), p.get("recomendacion"),
                        String.valueOf(Float.parseFloat(p.get("calificacion")))});
                return consejo(p.get("usuario"), p.get("tipo"), "e".equals(p.get("tipo")) ? entero(p.get("conteo")) : 0);
            case "menuadd":
                menus.put(++ultimoId, p);
                return objeto("Resultado", ultimoId);
            case "menuedit2":
                if (!menus.containsKey(entero(p.get("menu")))) {
                    return objeto("Resultadomal", "No existe el menú");
                }
                menus.put(entero(p.get("menu")), p);
                return objeto("Resultado", "ok");
            case "usuariomedicamento":
                if (!medicamentos.containsKey(p.get("medicamento"))) {
                    return objeto("Resultadomal", "No existe el medicamento");
                }
                p.put("medicamentoid", String.valueOf(medicamentos.get(p.get("medicamento"))));
                usuarioMedicamentos.put(++ultimoId, p);
                return objeto("Resultado", ultimoId);
            case "usuariomedicamentoedit":
                Map<String, String> um = usuarioMedicamentos.get(entero(p.get("usuariomedicamento")));
                if (um == null) {
                    return objeto("Resultadomal", "No existe el medicamento del usuario");
                }
                for (String k : new String[]{"dosis", "presentacion", "horas", "dias"}) {
                    um.put(k, p.get(k));
                }
                return objeto("Resultado", "ok");
            case "confirmapaciente":
                if (!medicos.containsKey(p.get("medico"))) {
                    return objeto("Resultadomal", "No existe el médico");
                }
                if ("si".equals(p.get("permiso"))) {
                    seguidos(p.get("paciente")).add(p.get("medico"));
                } else {
                    seguidos(p.get("paciente")).remove(p.get("medico"));
                }
                return objeto("Resultado", "ok");
            case "usuariomedicos":
                JSONArray lista = new JSONArray();
                for (String medico : seguidos(p.get("paciente"))) {
                    String[] m = medicos.get(medico);
                    lista.put(new JSONObject().put("usuario", m[0]).put("correo", m[1]).put("nombre", m[2])
                            .put("foto", m[3] == null ? JSONObject.NULL : m[3]).put("paciente", p.get("paciente")));
                }
                return objeto("Resultado", new JSONArray().put(objeto("Medicos", lista)));
            case "usuarioinfo":
                JSONObject info = new JSONObject(cuerpo);
                JSONArray c = info.getJSONArray("comidas");
                for (int i = 0; i < c.length(); i++) {
                    JSONObject o = c.getJSONObject(i);
                    comidas.add(Arrays.asList(o.getString("usuario"), o.getString("registro"),
                            o.getString("realizado"), o.optString("menuTipo", null)));
                }
                JSONArray e = info.getJSONArray("ejercicios");
                for (int i = 0; i < e.length(); i++) {
                    JSONObject o = e.getJSONObject(i);
                    ejercicios.add(Arrays.asList(o.getString("usuario"), o.getString("registro"), o.getString("realizado")));
                }
                JSONArray m = info.getJSONArray("medicamentos");
                for (int i = 0; i < m.length(); i++) {
                    JSONObject o = m.getJSONObject(i);
                    registrosMedicamento.add(Arrays.asList(o.getString("usuarioMedicamento"), o.getString("registro"),
                            o.getString("realizado")));
                }
                return objeto("Resultado", "ok");
            case "reporte":
                return reporte(p.get("paciente"));
            default:
                return null;
        }
    }

    /** The patient's stored records, by position: Comidas, Ejercicios, Medicamentos. */
    private JSONObject reporte(String paciente) throws JSONException {
        JSONArray c = new JSONArray(), e = new JSONArray(), m = new JSONArray();
        for (List<String> r : comidas) {
            if (r.get(0).equals(paciente)) {
                c.put(new JSONObject().put("usuario", r.get(0)).put("registro", r.get(1)).put("realizado", r.get(2))
                        .put("menuTipo", r.get(3) == null ? JSONObject.NULL : r.get(3)));
            }
        }
        for (List<String> r : ejercicios) {
            if (r.get(0).equals(paciente)) {
                e.put(new JSONObject().put("usuario", r.get(0)).put("registro", r.get(1)).put("realizado", r.get(2)));
            }
        }
        // Medication rows carry no user: they are joined with the stored usuarioMedicamento.
        for (List<String> r : registrosMedicamento) {
            int id = entero(r.get(0));
            Map<String, String> um = usuarioMedicamentos.get(id);
            if (um != null && um.get("usuario").equals(paciente)) {
                m.put(new JSONObject().put("medicamentoid", entero(um.get("medicamentoid")))
                        .put("medicamentonombre", um.get("medicamento")).put("usuariomedicamentoid", id)
                        .put("musuario", um.get("usuario")).put("umedicamento", entero(um.get("medicamentoid")))
                        .put("rusuariomedicamento", id).put("registro", r.get(1)).put("realizado", r.get(2)));
            }
        }
        return objeto("Resultado", new JSONArray().put(objeto("Comidas", c)).put(objeto("Ejercicios", e))
                .put(objeto("Medicamentos", m)));
    }

    /**
     * The next tip of the group for this user, in turn: tipo d (diet) or e (exercise, conteo 1..3 picks
     * antes/durante/despues).
     */
    private JSONObject consejo(String usuario, String tipo, int conteo) throws JSONException {
        if ("d".equals(tipo)) {
            int i = turno(usuario + "|d") % DIETA.length;
            return new JSONObject().put("mensaje", DIETA[i]).put("id", i + 1);
        }
        String tiempo = TIEMPOS[conteo - 1];
        List<Integer> grupo = new ArrayList<>();
        for (int i = 0; i < EJERCICIO.length; i++) {
            if (EJERCICIO[i][0].equals(tiempo)) {
                grupo.add(i);
            }
        }
        int i = grupo.get(turno(usuario + "|" + tiempo) % grupo.size());
        return new JSONObject().put("tiempo", tiempo).put("mensaje", EJERCICIO[i][1]).put("id", i + 1);
    }

    private int turno(String clave) {
        Integer n = turnos.get(clave);
        turnos.put(clave, n == null ? 1 : n + 1);
        return n == null ? 0 : n;
    }

    /**
     * 10-year coronary risk (%) with the Framingham point score (Wilson 1998, cholesterol categories).
     * A value the user does not know (0, the app's "no sé") adds 0 points for that factor; the age is
     * clamped to 30-74. Diabetes is not sent, so it adds nothing.
     */
    private static int riesgo(boolean hombre, int edad, int colesterol, int hdl, int presion, boolean fumador) {
        int puntos = (hombre ? EDAD_H : EDAD_M)[Math.min(8, (Math.max(30, edad) - 30) / 5)];
        if (colesterol > 0) {
            puntos += (hombre ? COL_H : COL_M)[categoria(colesterol, 160, 200, 240, 280)];
        }
        if (hdl > 0) {
            puntos += (hombre ? HDL_H : HDL_M)[categoria(hdl, 35, 45, 50, 60)];
        }
        if (presion > 0) {
            puntos += (hombre ? PAS_H : PAS_M)[categoria(presion, 120, 130, 140, 160)];
        }
        if (fumador) {
            puntos += 2;
        }
        return hombre ? RIESGO_H[Math.max(0, Math.min(RIESGO_H.length - 1, puntos + 1))]
                : RIESGO_M[Math.max(0, Math.min(RIESGO_M.length - 1, puntos + 2))];
    }

    private static int categoria(int valor, int... limites) {
        int c = 0;
        while (c < limites.length && valor >= limites[c]) {
            c++;
        }
        return c;
    }

    private Set<String> seguidos(String paciente) {
        Set<String> s = siguen.get(paciente);
        if (s == null) {
            s = new LinkedHashSet<>();
            siguen.put(paciente, s);
        }
        return s;
    }

    private static int entero(String s) {
        return Integer.parseInt(s.trim());
    }

    private static JSONObject objeto(String clave, Object valor) {
        return new JSONObject(Collections.singletonMap(clave, valor));
    }

    private static Map<String, String> parametros(String query) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        if (query != null && query.length() > 0) {
            for (String par : query.split("&")) {
                int i = par.indexOf('=');
                p.put(URLDecoder.decode(i < 0 ? par : par.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), "UTF-8"));
            }
        }
        return p;
    }
}
