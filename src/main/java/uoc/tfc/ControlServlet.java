package uoc.tfc;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class ControlServlet
 */
public class ControlServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	private DBModel DBM;

	/**
	 * Creates the one DBModel shared by every request. super.init(config) must run first so that
	 * getServletContext() works when forwarding.
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		this.DBM = new DBModel();
	}

	/**
	 * A boton1 value of Inicio takes precedence over boton. The fixed boton values Descarga,
	 * Consulta and Inicio select an action. Any other value is taken as the name of an item, read
	 * according to the query type stored in the session.
	 */
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		String siguienteURL="/inicio.jsp";

		// Obtenemos los valores enviados en el formulario
		String boton = request.getParameter("boton");
		String boton1 = request.getParameter("boton1");
		String radio = request.getParameter("radio");
		// Tipo de consulta guardado en la sesion de cada usuario
		String detalle = (String) request.getSession().getAttribute("detalle");

		// Si boton1 vale Inicio, se vuelve a la pagina de inicio
		if((boton1!=null)&&(boton1.equals("Inicio"))) {
			siguienteURL="/inicio.jsp";
			// This also clears the session value, because detalle is written back at the end of
			// every request.
			detalle=null;
		}
		// Si no se ha pulsado ningun boton, se muestra la pagina de inicio
		else if(boton==null) siguienteURL="/inicio.jsp";
		// Si pulsan el boton descarga, se carga la pagina descarga.jsp
		else if(boton.equals("Descarga")) {
			siguienteURL="/descarga.jsp";

			// Cargar los modelos de datos
			this.DBM.cargaModelos();

			// Obtenemos el iterator de las obras
			Iterator<String> exIt = DBM.listaObrasCargadas();

			request.setAttribute("respuesta",exIt);
			request.setAttribute("error","");
		}
		// Si pulsan el boton consulta, se carga la pagina consulta.jsp
		else if(boton.equals("Consulta")) {

			// Si ya hay un tipo de consulta guardado en detalle, se usa en lugar de radio
			if(detalle!=null) radio=detalle;

			// Si no se ha indicado el tipo de consulta se vuelve a la pagina de inicio
			if(radio==null) {
				siguienteURL="/inicio.jsp";
				request.setAttribute("error"," Debes indicar el tipo de consulta !! ");
			}else {
				// Comprobar que se haya cargado el modelo antes de mostrar la lista
				if(this.DBM.verificarModelos()) {
					// A radio value other than the four types stays on the start page with no
					// error message and leaves detalle unchanged.
					if(radio.equals("Peliculas")) {
						siguienteURL="/consulta.jsp";
						// Guardamos en la variable detalle el tipo de consulta
						detalle=radio;

						// Obtenemos el iterator de las peliculas
						Iterator<String> exIt = DBM.listaPeliculasCargadas();

						request.setAttribute("respuesta",exIt);
						request.setAttribute("error","");
						request.setAttribute("titulo","Peliculas");

					}else if(radio.equals("Directores")) {
						siguienteURL="/consulta.jsp";
						// Guardamos en la variable detalle el tipo de consulta
						detalle=radio;

						// Obtenemos el iterator de los directores
						Iterator<String> exIt = DBM.listaDirectoresCargados();

						request.setAttribute("respuesta",exIt);
						request.setAttribute("error","");
						request.setAttribute("titulo","Directores");

					}else if(radio.equals("Productores")) {
						siguienteURL="/consulta.jsp";
						// Guardamos en la variable detalle el tipo de consulta
						detalle=radio;

						// Obtenemos el iterator de los productores
						Iterator<String> exIt = DBM.listaProductoresCargados();

						request.setAttribute("respuesta",exIt);
						request.setAttribute("error","");
						request.setAttribute("titulo","Productores");

					}else if(radio.equals("Protagonistas")) {
						siguienteURL="/consulta.jsp";
						// Guardamos en la variable detalle el tipo de consulta
						detalle=radio;

						// Obtenemos el iterator de los protagonistas
						Iterator<String> exIt = DBM.listaProtagonistasCargados();

						request.setAttribute("respuesta",exIt);
						request.setAttribute("error","");
						request.setAttribute("titulo","Protagonistas");
					}
				}else{			// Si los modelos de datos no se han cargado, se vuelve a la pagina de inicio
					siguienteURL="/inicio.jsp";
					request.setAttribute("error","Debe realizar una descarga antes !!");
				}
			}
		}
		// Si pulsan el boton inicio, se carga la pagina inicio.jsp
		else if(boton.equals("Inicio")) {
			siguienteURL="/inicio.jsp";
			detalle=null;
		}
		// Si se pide una ficha sin tipo de consulta guardado, se vuelve a la pagina de inicio
		else if(detalle==null) {
			siguienteURL="/inicio.jsp";
			request.setAttribute("error"," Debes indicar el tipo de consulta !! ");
		}
		// En caso contrario, entonces se carga la pagina detalle.jsp que permite
		// mostrar informacion relacionada con una pelicula, director, productor o
		// protagonista
		else {
			// An unrecognised detalle value still forwards to detalle.jsp, but without any record
			// attributes.
			siguienteURL="/detalle.jsp";

			// Dependiendo del tipo de consulta guardado en detalle
			// se mostrara la ficha correspondiente
			if(detalle.equals("Peliculas")) {
				// Obtenemos la informacion de la pelicula
				Pelicula pelicula = DBM.consultaFichaPelicula(boton);

				request.setAttribute("pelicula",pelicula);
				request.setAttribute("representar","Peliculas");
				request.setAttribute("error","");

			}else if(detalle.equals("Directores")) {
				// Obtenemos la informacion del director
				Director director = DBM.consultaFichaDirector(boton);

				request.setAttribute("director", director);
				request.setAttribute("representar","Directores");
				request.setAttribute("error", "");

			}else if(detalle.equals("Productores")) {
				// Obtenemos la informacion del productor
				Productor productor = DBM.consultaFichaProductor(boton);

				request.setAttribute("productor", productor);
				request.setAttribute("representar","Productores");
				request.setAttribute("error", "");

			}else if(detalle.equals("Protagonistas")) {
				// Obtenemos la informacion del protagonista
				Protagonista protagonista = DBM.consultaFichaProtagonista(boton);

				request.setAttribute("protagonista", protagonista);
				request.setAttribute("representar","Protagonistas");
				request.setAttribute("error", "");
			}
		}

		// This runs on every request, so the query type persists until Inicio is pressed. Setting
		// null removes the attribute.
		request.getSession().setAttribute("detalle", detalle);
		ServletContext context = getServletContext();
		RequestDispatcher dispatcher = context.getRequestDispatcher(siguienteURL);
		dispatcher.forward(request, response);
	}

	/**
	 * Closes the shared connection when the container unloads the servlet.
	 */
	public void destroy() {
		this.DBM.cerrarConexion();
		this.DBM = null;
	}
}
