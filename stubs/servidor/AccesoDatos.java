/*
 * Stand-in for the company's SOAP web service AccesoDatos.asmx, which is not to be had here. Written
 * from the app's calls in WebService/WSEmpresa.kt: it answers the seven operations that the app uses
 * from the data file beside it (datos.txt), keeping the changes in memory while it runs.
 *
 *   java stubs/servidor/AccesoDatos.java <puerto> [fichero de datos]
 *
 * Listens on 127.0.0.1 (port 0: any free port) at /WebService/AccesoDatos.asmx and prints its URL.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AccesoDatos {

    static final String NAMESPACE = "http://tempuri.org/";
    static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    static class Empresa {
        String id, cif, nombre, email, codigo, clave, logo;
        boolean claveCambiada;
    }

    static class Empleado {
        String id, idEmpresa, nombre, nif, clave;
        boolean alta;
        LocalDate fechaUltimoRegistro;
        boolean ultimoRegistroEntrada;
    }

    static final List<Empresa> empresas = new ArrayList<>();
    static final List<Empleado> empleados = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        int puerto = Integer.parseInt(args[0]);
        leerDatos(Path.of(args.length > 1 ? args[1] : "stubs/servidor/datos.txt"));
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        servidor.createContext("/WebService/AccesoDatos.asmx", AccesoDatos::atender);
        servidor.start();
        System.out.println("AccesoDatos escuchando en http://127.0.0.1:"
                + servidor.getAddress().getPort() + "/WebService/AccesoDatos.asmx");
    }

    static void leerDatos(Path fichero) throws IOException {
        for (String linea : Files.readAllLines(fichero, StandardCharsets.UTF_8)) {
            if (linea.isBlank() || linea.startsWith("#")) continue;
            String[] c = linea.split("\\|", -1);
            if (c[0].equals("empresa")) {
                Empresa e = new Empresa();
                e.id = c[1]; e.cif = c[2]; e.nombre = c[3]; e.email = c[4]; e.codigo = c[5];
                e.clave = c[6]; e.claveCambiada = c[7].equals("S"); e.logo = c[8];
                empresas.add(e);
            } else if (c[0].equals("empleado")) {
                Empleado e = new Empleado();
                e.id = c[1]; e.idEmpresa = c[2]; e.nombre = c[3]; e.nif = c[4]; e.clave = c[5];
                e.alta = c[6].equals("S");
                empleados.add(e);
            }
        }
    }

    static synchronized void atender(HttpExchange intercambio) throws IOException {
        int estado = 200;
        String cuerpo;
        try {
            if (!intercambio.getRequestMethod().equals("POST")) throw new IllegalArgumentException("Se espera POST");
            Document peticion = leerXml(intercambio.getRequestBody().readAllBytes());
            Element metodo = primerHijo((Element) peticion.getElementsByTagNameNS(SOAP, "Body").item(0));
            String nombre = metodo.getLocalName();
            if (!NAMESPACE.equals(metodo.getNamespaceURI())
                    || !(NAMESPACE + nombre).equals(intercambio.getRequestHeaders().getFirst("SOAPAction"))) {
                throw new IllegalArgumentException("Espacio de nombres o SOAPAction no válidos");
            }
            Map<String, String> p = new HashMap<>();
            for (Node n = metodo.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element h) {
                    p.put(h.getLocalName(), "true".equals(h.getAttributeNS(XSI, "nil")) ? null : h.getTextContent());
                }
            }
            cuerpo = "<" + nombre + "Response xmlns=\"" + NAMESPACE + "\"><" + nombre + "Result>"
                    + operacion(nombre, p) + "</" + nombre + "Result></" + nombre + "Response>";
        } catch (Exception ex) {
            estado = 500;
            cuerpo = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escapar(String.valueOf(ex.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] respuesta = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP
                + "\" xmlns:xsi=\"" + XSI + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + cuerpo + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        intercambio.sendResponseHeaders(estado, respuesta.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(respuesta);
        }
    }

    /** The content of METHODResult, already escaped. */
    static String operacion(String nombre, Map<String, String> p) {
        switch (nombre) {
            case "Empresa_Login": {
                Empresa e = empresa(p.get("usuario"));
                if (e == null || !e.clave.equals(p.get("clave"))) return "";
                StringBuilder r = new StringBuilder();
                for (String v : new String[] {e.id, e.cif, e.nombre, e.email, e.codigo, e.claveCambiada ? "S" : ""}) {
                    r.append("<anyType>").append(escapar(v)).append("</anyType>");
                }
                return r.toString();
            }
            case "Empresa_CompruebaClave": {
                Empresa e = empresa(p.get("usuario"));
                return String.valueOf(e != null && e.clave.equals(p.get("clave")));
            }
            case "Empresa_CambiarPassword": {
                for (Empresa e : empresas) {
                    if (e.id.equals(p.get("idEmpresa"))) {
                        if (!e.clave.equals(p.get("claveActual"))) return "La contraseña actual no es correcta, no se ha cambiado.";
                        e.clave = p.get("claveNueva");
                        e.claveCambiada = true;
                        return "Contraseña cambiada correctamente.";
                    }
                }
                return "Empresa no encontrada.";
            }
            case "Empresa_ObtenerLogo": {
                Empresa e = empresa(p.get("cifEmpresa"));
                return e == null ? "" : e.logo;
            }
            case "Empresa_ActualizarDatos": {
                Empresa e = empresa(p.get("cifEmpresa"));
                if (e == null) return "Empresa no encontrada, no se ha actualizado.";
                e.nombre = p.get("nombreEmpresa");
                e.email = p.get("emailEmpresa");
                String logo = p.get("logoEmpresa");
                e.logo = logo == null ? "" : Base64.getEncoder().encodeToString(Base64.getMimeDecoder().decode(logo));
                return "Datos de la empresa actualizados correctamente.";
            }
            case "RegistroUsuario_Login_RegistrosPorUsuario": {
                for (Empleado e : empleados) {
                    if (e.alta && e.idEmpresa.equals(p.get("idEmpresa")) && e.nif.equalsIgnoreCase(p.get("nifUsuario"))
                            && e.clave.equals(p.get("passUsuario"))) {
                        boolean salida = LocalDate.now().equals(e.fechaUltimoRegistro) && e.ultimoRegistroEntrada;
                        e.fechaUltimoRegistro = LocalDate.now();
                        e.ultimoRegistroEntrada = !salida;
                        return (salida ? "Salida" : "Entrada") + " insertada correctamente. " + escapar(e.nombre) + " - "
                                + LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
                    }
                }
                return "NIF o contraseña no válidos: no se ha registrado el acceso";
            }
            case "Usuario_DevuelveUsuariosAlta": {
                Empresa empresa = empresa(p.get("cifEmpresa"));
                StringBuilder r = new StringBuilder();
                for (Empleado e : empleados) {
                    if (empresa != null && e.alta && e.idEmpresa.equals(empresa.id)) {
                        r.append("<anyType><Id>").append(e.id).append("</Id><Nombre>").append(escapar(e.nombre))
                                .append("</Nombre><Nif>").append(escapar(e.nif)).append("</Nif></anyType>");
                    }
                }
                return r.toString();
            }
            default:
                throw new IllegalArgumentException("Operación desconocida: " + nombre);
        }
    }

    static Empresa empresa(String cif) {
        for (Empresa e : empresas) {
            if (e.cif.equalsIgnoreCase(String.valueOf(cif))) return e;
        }
        return null;
    }

    static Document leerXml(byte[] xml) throws Exception {
        DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
        fabrica.setNamespaceAware(true);
        return fabrica.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    static Element primerHijo(Element padre) {
        for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e) return e;
        }
        throw new IllegalArgumentException("Petición SOAP sin método");
    }

    static String escapar(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
