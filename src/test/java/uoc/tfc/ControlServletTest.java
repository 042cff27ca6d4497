/*
 * Drives ControlServlet the way a container would, using Mockito mocks for the config, context,
 * request, response and session, and checks which JSP each request is forwarded to and what
 * attributes it sets. The mocked context records every requested dispatcher path in a static
 * field, and each request collects its attributes in a fresh map, so assertions only see the
 * outcome of the latest request. One map-backed session carries state from request to request and
 * from test to test, so the tests depend on name order: errors before the download, queries after
 * it, and the destroy test last.
 */
package uoc.tfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Pruebas de las funciones de la aplicacion a traves de ControlServlet, como lo usa el
 * contenedor, sobre la triplestore vacia de una construccion limpia y el sustituto de DBpedia.
 * Se ejecutan en orden: la descarga precede a las consultas.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ControlServletTest {

	/**
	 * Shared by every test, and replaced by a fresh instance in f_destroyCierraLaConexion.
	 */
	private static ControlServlet servlet;
	// Pagina a la que se ha redirigido la ultima peticion
	private static String pagina;
	// Atributos fijados en la ultima peticion
	private static Map<String, Object> atributos;
	// Sesion del usuario que envia las peticiones
	private static HttpSession sesion;

	/**
	 * The session is created once, so the query type a test leaves behind is still there for the
	 * next test.
	 */
	@BeforeClass
	public static void iniciar() throws Exception {
		servlet = arrancarServlet();
		sesion = nuevaSesion();
	}

	/**
	 * getAttribute returns whatever setAttribute stored in a private map, and null for names never
	 * set; each call gives an independent session, which lets e_inicioOlvidaElTipo act as a second
	 * user.
	 */
	private static HttpSession nuevaSesion() {
		Map<String, Object> valores = new HashMap<String, Object>();
		HttpSession s = mock(HttpSession.class);
		when(s.getAttribute(anyString())).thenAnswer(inv -> valores.get(inv.getArgument(0)));
		doAnswer(inv -> valores.put(inv.getArgument(0), inv.getArgument(1)))
				.when(s).setAttribute(anyString(), any());
		return s;
	}

	private static ControlServlet arrancarServlet() throws Exception {
		ServletContext context = mock(ServletContext.class);
		// Each dispatcher returned is a mock whose forward does nothing, so no JSP is rendered; if
		// the servlet asks for several dispatchers, the last path wins.
		when(context.getRequestDispatcher(anyString())).thenAnswer(inv -> {
			pagina = inv.getArgument(0);
			return mock(RequestDispatcher.class);
		});
		ServletConfig config = mock(ServletConfig.class);
		when(config.getServletContext()).thenReturn(context);
		ControlServlet s = new ControlServlet();
		// init(config) keeps the config and then runs the servlet's own initialization, which must
		// find the context through this config.
		s.init(config);
		return s;
	}

	/** Envia una peticion con los parametros dados como pares nombre, valor. */
	private static void pedir(String... parametros) throws Exception {
		HttpServletRequest request = mock(HttpServletRequest.class);
		// Arguments are read as name, value pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException; a parameter that is not listed returns null, e.g.
		// pedir("boton", "Consulta") leaves radio null.
		for (int i = 0; i < parametros.length; i += 2) {
			when(request.getParameter(parametros[i])).thenReturn(parametros[i + 1]);
		}
		// Every request gets whichever session sesion holds at that moment, so reassigning it
		// switches the user.
		when(request.getSession()).thenReturn(sesion);
		// A new map per request keeps one request's attributes from leaking into the next
		// request's assertions.
		atributos = new HashMap<String, Object>();
		doAnswer(inv -> atributos.put(inv.getArgument(0), inv.getArgument(1)))
				.when(request).setAttribute(anyString(), any());
		// Reset so that a request that never asks for a dispatcher leaves null rather than the
		// previous page.
		pagina = null;
		servlet.doGet(request, mock(HttpServletResponse.class));
	}

	/**
	 * The "respuesta" attribute is an Iterator, so it can be drained only once per request; if the
	 * attribute is missing, the call throws NullPointerException.
	 */
	@SuppressWarnings("unchecked")
	private static List<String> respuesta() {
		List<String> lista = new ArrayList<String>();
		((Iterator<String>) atributos.get("respuesta")).forEachRemaining(lista::add);
		return lista;
	}

	/** Vuelve al inicio y consulta la lista del tipo dado. */
	private static List<String> consultar(String tipo) throws Exception {
		// Starting from Inicio clears the stored type, so every query is made from the start page.
		pedir("boton1", "Inicio");
		pedir("boton", "Consulta", "radio", tipo);
		assertEquals("/consulta.jsp", pagina);
		assertEquals(tipo, atributos.get("titulo"));
		return respuesta();
	}

	/**
	 * Runs first by name, before any download has filled the triplestore.
	 */
	@Test
	public void a_consultaSinDescargaOSinTipoDaError() throws Exception {
		pedir("boton", "Consulta", "radio", "Peliculas");
		assertEquals("/inicio.jsp", pagina);
		assertEquals("Debe realizar una descarga antes !!", atributos.get("error"));

		pedir("boton", "Consulta");
		assertEquals("/inicio.jsp", pagina);
		// The expected messages must match exactly, including their leading and trailing spaces.
		assertEquals(" Debes indicar el tipo de consulta !! ", atributos.get("error"));

		// Una ficha sin tipo de consulta, o ningun boton, llevan al inicio
		pedir("boton", "Jaws");
		assertEquals("/inicio.jsp", pagina);
		assertEquals(" Debes indicar el tipo de consulta !! ", atributos.get("error"));
		pedir();
		assertEquals("/inicio.jsp", pagina);
	}

	@Test
	public void b_descargaListaLasObras() throws Exception {
		pedir("boton", "Descarga");
		assertEquals("/descarga.jsp", pagina);
		List<String> obras = respuesta();
		// Fourteen works; titles such as "Desconocido" must be absent.
		assertEquals(14, obras.size());
		assertTrue(obras.containsAll(Arrays.asList("Jaws", "Star Wars", "Ed Wood", "Alien")));
		assertFalse(obras.contains("Jurassic Park"));
		assertFalse(obras.contains("Desconocido"));
	}

	@Test
	public void c_consultaDeCadaTipo() throws Exception {
		List<String> peliculas = consultar("Peliculas");
		assertEquals(14, peliculas.size());
		// Checking the first element tests the order of the results as well as their content.
		assertEquals("A Clockwork Orange", peliculas.get(0));

		assertEquals(Arrays.asList("Clint Eastwood", "David Lynch", "George Lucas", "Ridley Scott",
				"Stanley Kubrick", "Steven Spielberg", "Tim Burton"), consultar("Directores"));

		List<String> productores = consultar("Productores");
		assertTrue(productores.containsAll(Arrays.asList("Steven Spielberg", "Kathleen Kennedy", "Walter Hill")));
		assertFalse(productores.contains("Gerald R. Molen"));

		List<String> protagonistas = consultar("Protagonistas");
		assertTrue(protagonistas.containsAll(Arrays.asList("Harrison Ford", "Clint Eastwood")));
		assertFalse(protagonistas.contains("Sam Neill"));
		assertFalse(protagonistas.contains("Desconocido"));
	}

	@Test
	public void d_fichaDeCadaTipo() throws Exception {
		consultar("Peliculas");
		// The button carries a name taken from the previous list, and the servlet uses the stored
		// type "Peliculas" to build a film card.
		pedir("boton", "E.T. the Extra-Terrestrial");
		assertEquals("/detalle.jsp", pagina);
		assertEquals("Peliculas", atributos.get("representar"));
		Pelicula pelicula = (Pelicula) atributos.get("pelicula");
		assertTrue(pelicula.getSinopsis().startsWith("E.T. the Extra-Terrestrial is a 1982"));
		assertEquals(Arrays.asList("Steven Spielberg"), pelicula.getDirector());
		assertTrue(pelicula.getProductor().containsAll(Arrays.asList("Steven Spielberg", "Kathleen Kennedy")));
		assertTrue(pelicula.getProtagonista().containsAll(Arrays.asList("Henry Thomas", "Drew Barrymore")));

		// Desde la ficha, Consulta vuelve a la misma lista
		pedir("boton", "Consulta");
		assertEquals("/consulta.jsp", pagina);
		assertEquals("Peliculas", atributos.get("titulo"));

		consultar("Directores");
		pedir("boton", "Clint Eastwood");
		assertEquals("Directores", atributos.get("representar"));
		Director director = (Director) atributos.get("director");
		List<String> obras = Arrays.asList("Gran Torino", "Million Dollar Baby");
		assertTrue(director.getPeliculasDirigidas().containsAll(obras));
		assertTrue(director.getPeliculasProducidas().containsAll(obras));
		// The same two films show up as directed, produced and starred in, so all three lists are
		// checked.
		assertTrue(director.getPeliculasProtagonizadas().containsAll(obras));

		consultar("Productores");
		pedir("boton", "Steven Spielberg");
		assertEquals("Productores", atributos.get("representar"));
		Productor productor = (Productor) atributos.get("productor");
		// Exact equality: only one produced work is expected.
		assertEquals(Arrays.asList("E.T. the Extra-Terrestrial"), productor.getPeliculasProducidas());
		assertTrue(productor.getPeliculasDirigidas().contains("Jaws"));

		consultar("Protagonistas");
		pedir("boton", "Harrison Ford");
		assertEquals("Protagonistas", atributos.get("representar"));
		Protagonista protagonista = (Protagonista) atributos.get("protagonista");
		assertEquals(2, protagonista.getPeliculasProtagonizadas().size());
		assertTrue(protagonista.getPeliculasProtagonizadas().containsAll(Arrays.asList("Star Wars", "Blade Runner")));
		// The unused lists come back empty, not null.
		assertTrue(protagonista.getPeliculasDirigidas().isEmpty());
	}

	@Test
	public void e_inicioOlvidaElTipo() throws Exception {
		// Both button names carrying "Inicio" must clear the stored type.
		for (String boton : new String[] { "boton1", "boton" }) {
			pedir("boton", "Consulta", "radio", "Directores");
			pedir(boton, "Inicio");
			assertEquals("/inicio.jsp", pagina);
			pedir("boton", "Consulta");
			assertEquals(" Debes indicar el tipo de consulta !! ", atributos.get("error"));
		}

		// El tipo se guarda por usuario: otro que consulta y vuelve al inicio no lo cambia
		pedir("boton", "Consulta", "radio", "Directores");
		// Trace: the first user picks Directores, a second user queries Peliculas and goes back to
		// Inicio, and the first user's request for "Clint Eastwood" is still served as Directores.
		HttpSession primera = sesion;
		sesion = nuevaSesion();
		consultar("Peliculas");
		pedir("boton1", "Inicio");
		sesion = primera;
		pedir("boton", "Clint Eastwood");
		assertEquals("Directores", atributos.get("representar"));
	}

	@Test
	public void f_destroyCierraLaConexion() throws Exception {
		// Reaches the private DBM field and then its connection field; if those names change,
		// getDeclaredField throws NoSuchFieldException.
		Connection connection = (Connection) campo(campo(servlet, "DBM"), "connection");
		servlet.destroy();
		assertTrue(connection.isClosed());

		// Un nuevo arranque abre la triplestore con los datos ya descargados
		servlet = arrancarServlet();
		assertEquals(14, consultar("Peliculas").size());
	}

	private static Object campo(Object objeto, String nombre) throws Exception {
		// getDeclaredField only searches the object's own class, not its superclasses.
		Field f = objeto.getClass().getDeclaredField(nombre);
		f.setAccessible(true);
		return f.get(objeto);
	}
}
