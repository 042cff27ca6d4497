package uoc.tfc;

import com.hp.hpl.jena.db.DBConnection;
import com.hp.hpl.jena.db.IDBConnection;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.InfModel;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.ModelMaker;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.reasoner.ValidityReport;
import com.hp.hpl.jena.shared.AlreadyExistsException;
import com.hp.hpl.jena.shared.DoesNotExistException;
import com.hp.hpl.jena.util.PrintUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Clase que ofrece el acceso desde la aplicacion a la triplestore Derby alojada en la
 * estacion local. En esta clase se encapsulan todas las consultas SPARQL que se lanzan
 * sobre el modelo de cine, asi como las funciones de creacion y de carga del modelo.
 */
public class DBModel {

	// Referencia a ModelMaker para conexión a la BBDD
	private ModelMaker maker = null;
	// Referencia al modelo persistente
	private Model m = null;
	// Referencia al modelo inferido
	private InfModel iM = null;
	// Referencias a IDBConnection y Connection
	private IDBConnection conn = null;
	private Connection connection = null;

	// Nombre de la ontología
	private static final String ONTOLOGY_NAME = "cine_ontology";
	// Fichero con la definicion de la ontología
	private static final String ONTOLOGY_FILE = "cine.rdfs";
	// Nombre del modelo
	private static final String MODEL_NAME = "Modelo_de_Cine";
	// URI base para los recursos 
	private static final String RESOURCE_URI = "http://dbpedia.org/resource/";
	// Tipo de BBDD de base
	private static final String DB_TYPE = "Derby";
	// Punto SPARQL de DBpedia (propiedad del sistema dbpedia.endpoint)
	private static final String DBPEDIA_ENDPOINT = System.getProperty("dbpedia.endpoint", "http://DBpedia.org/sparql");
	// Prefijo de los namescpaces
	private static final String RDF = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
	private static final String ONTOLOGY_URI = "http://www.cine-ontologia.example/cine#";
	/**
	 * The empty prefix ":" maps to the DBpedia resource namespace that extractDbpediaPeliculas
	 * uses when it writes ":" plus the director.
	 */
	private static final String PREFIX = "PREFIX rdf: <" + RDF + ">"
				+ " PREFIX : <" + RESOURCE_URI + ">"
				+ " PREFIX dbpedia2: <http://dbpedia.org/property/>"
				+ " PREFIX dbpedia1: <http://dbpedia.org/ontology/> ";
	
	/**
	 * Constructor de la clase
	 */
	public DBModel() {
    	String DRIVER = "org.apache.derby.jdbc.EmbeddedDriver"; 
		String protocol = "jdbc:derby:";
		// The Derby database location comes from the triplestore system property. ";create=true"
		// makes Derby create the database when it is missing.
		String dbURL = System.getProperty("triplestore", "C:\\DevApp\\triplestore");
		String create = ";create=true";
		try {
			// Loading the embedded driver class registers it, so DriverManager can resolve
			// jdbc:derby URLs.
			Class.forName(DRIVER).newInstance();
			connection = DriverManager.getConnection( protocol + dbURL + create );
			conn = new DBConnection( connection, DB_TYPE );
        } 
		catch (Exception e) {
			e.printStackTrace();
		}
		maker = ModelFactory.createModelRDBMaker(conn);
	}		

	/*
	 * Metodos de acceso a los modelos cargados
	 * 
	 */

	/**
	 * Se obtiene un iterador con las obras cargadas en el modelo de inferencia.
	 * 
	 * El iterador obtenido se presenta en el GUI
	 * 
	 * @return
	 */
	public Iterator<String> listaObrasCargadas(){
		// The listing methods read the field iM, which is only set by verificarModelos, directly
		// or through cargaModelos.
		List<String> lista = consultaObrasDescargadas(iM);
		Iterator<String> itr = lista.iterator();
		return itr;
	}

	/**
	 * Se obtiene un iterador con las peliculas cargadas en el modelo de inferencia.
	 * 
	 * El iterador obtenido se presenta en el GUI
	 * 
	 * @return
	 */
	public Iterator<String> listaPeliculasCargadas(){
		List<String> lista = consultaPeliculasDescargadas(iM);
		Iterator<String> itr = lista.iterator();
		return itr;
	}

	/**
	 * Se obtiene un iterador con los directores cargados en el modelo de inferencia.
	 * 
	 * El iterador obtenido se presenta en el GUI
	 * 
	 * @return
	 */
	public Iterator<String> listaDirectoresCargados(){
		List<String> lista = consultaDirectoresDescargados(iM);
		Iterator<String> itr = lista.iterator();
		return itr;
	}

	/**
	 * Se obtiene un iterador con los productores cargados en el modelo de inferencia.
	 * 
	 * El iterador obtenido se presenta en el GUI
	 * 
	 * @return
	 */
	public Iterator<String> listaProductoresCargados(){
		List<String> lista = consultaProductoresDescargados(iM);
		Iterator<String> itr = lista.iterator();
		return itr;
	}

	/**
	 * Se obtiene un iterador con los protagonistas cargados en el modelo de inferencia.
	 * 
	 * El iterador obtenido se presenta en el GUI
	 * 
	 * @return
	 */
	public Iterator<String> listaProtagonistasCargados(){
		List<String> lista = consultaProtagonistasDescargados(iM);
		Iterator<String> itr = lista.iterator();
		return itr;
	}


	/*
	 * Metodos de carga y creación de los modelos en la Triplestore
	 * 
	 */

	/**
	 * Se carga el modelo basico de la aplicacion en la triplestore.
	 * 
	 * La carga del modelo se lleva a cabo utilizando los datos de la ontologia y una
	 * lista fija de directores, y despues se regenera el modelo de inferencia.
	 * 
	 */
	public void cargaModelos() {

		// Lista de directores que fijaran el alcance de la carga desde DBpedia
		List<String> listaDirectores = new ArrayList<String>();
		// Ejemplo
		listaDirectores.add("Steven_Spielberg");
		listaDirectores.add("George_Lucas");
		listaDirectores.add("David_Lynch");
		listaDirectores.add("Tim_Burton");
		listaDirectores.add("Stanley_Kubrick");
		listaDirectores.add("Clint_Eastwood");
		listaDirectores.add("Ridley_Scott");
		
		try {
			// A failure to load the ontology is only printed, and the resource load below still
			// runs.
			cargaOntologia();
		} catch (IOException e) {
			e.printStackTrace();
		}
		cargaRecursos(listaDirectores);
		// Resetting and clearing iM makes verificarModelos build a fresh inference model over the
		// data just loaded. Without this, iM would keep answering from the old one.
		if ( iM!= null) {
		iM.reset();
		iM = null;
		}
		verificarModelos();
	}
	
	
	/**
	 * Comprobación del estado de los modelos
	 * 
	 * @return
	 */
	public Boolean verificarModelos() {
		// The non-short-circuit & always asks the store about both models. True only means both
		// models exist. It does not mean iM was built, because creaModeloInferencia returns null
		// when validation fails; in that case the next call tries to build it again.
		if( maker.hasModel(ONTOLOGY_NAME) & maker.hasModel(MODEL_NAME) ) {
			if ( iM== null ){iM = creaModeloInferencia();	}
			return true;
		} else {
			return false;
		}
	}		
	
	
	/**
	 * Se carga la ontologia descrita en el documento "cine.rdfs".
	 * 
	 * El fichero fuente esta en formato RDFS y su contenido se añade a un modelo que se registra en
	 * la triplestore.
	 * 
	 * @throws IOException 
	 * 
	 */
	public void cargaOntologia() throws IOException {

		// The existing ontology model is removed before it is recreated, so loading the file again
		// does not mix old and new statements.
		if ( !maker.hasModel(ONTOLOGY_NAME) ) {
			// Si el modelo no existe se crea
			m = maker.createModel(ONTOLOGY_NAME);
		} else {
			// En caso contrario se elimina y se crea de nuevo
			maker.removeModel(ONTOLOGY_NAME);
			// Se crea el modelo para la ontologia en la BBDD
			m = maker.createModel(ONTOLOGY_NAME);
		}
		// Cargamos el fichero con la ontologia
		InputStream in = this.getClass().getClassLoader().getResourceAsStream(ONTOLOGY_FILE);
		// getResourceAsStream returns null when the file is not on the classpath. Throwing here
		// gives a clear message instead of failing inside read. The ontology model has already
		// been recreated empty at this point.
		if (in == null) {
			throw new FileNotFoundException("Fichero no encontrado en classpath: " + ONTOLOGY_FILE);
		}
		// Leemos el contenido del fichero
		m.read(in, null);
	}


	/**
	 * Método para la carga de los recursos obtenidos de DBpedia necesarios para representar
	 * las películas de los directores indicados.
	 * 
	 * Recibe como parámetro la lista con los nombre propios de los directores.
	 * 
	 * Las clases utilizadas se definen en la ontologia.
	 * 
	 */
	public void cargaRecursos(List<String> listaDirectores) {

		// Definicion del modelo: se crea de nuevo aunque ya exista
		try {
			// With strict set to true, an existing model raises AlreadyExistsException. That
			// branch removes it and creates it again empty, so every load starts from no triples.
			m = maker.createModel(MODEL_NAME, true);
		} catch (DoesNotExistException e) { 
			// El modelo no existe
			m = maker.createModel(MODEL_NAME, true);
		} catch (AlreadyExistsException e) { 
			// El modelo existe previamente: se elimina y se recrea
			maker.removeModel(MODEL_NAME);				
			m = maker.createModel(MODEL_NAME, true);
		} catch (Exception e ) {
			e.printStackTrace();
		}

		// Propiedades de los recursos 
		Property Type = m.createProperty(RDF, "type");
		// These ontology terms are used as objects of rdf:type, so they act as the class
		// identifiers that the listing queries filter on.
		Property Director = m.createProperty(ONTOLOGY_URI, "Director");
		Property Protagonista = m.createProperty(ONTOLOGY_URI, "Protagonista");
		Property Productor = m.createProperty(ONTOLOGY_URI, "Productor");
		// No rdf:type is ever asserted for films in this method. Any rdf:type Pelicula that the
		// queries match must be derived by the RDFS inference model from the ontology.
		m.createProperty(ONTOLOGY_URI, "Pelicula");
		Property esDirectorDe = m.createProperty(ONTOLOGY_URI, "esDirectorDe");
		Property estaDirigidaPor = m.createProperty(ONTOLOGY_URI, "estaDirigidaPor");
		Property esProtagonistaDe = m.createProperty(ONTOLOGY_URI, "esProtagonistaDe");
		Property estaProtagonizadaPor = m.createProperty(ONTOLOGY_URI, "estaProtagonizadaPor");
		Property esProductorDe = m.createProperty(ONTOLOGY_URI, "esProductorDe");
		Property estaProducidaPor = m.createProperty(ONTOLOGY_URI, "estaProducidaPor");
		Property Nombre = m.createProperty(ONTOLOGY_URI, "Nombre");
		Property Titulo = m.createProperty(ONTOLOGY_URI, "Titulo");
		Property Sinopsis = m.createProperty(ONTOLOGY_URI, "Sinopsis");

		// Se buscan los datos en DBpedia para el conjunto de directores cargado.
		Iterator<String> itrLdirector = listaDirectores.iterator();
		while( itrLdirector.hasNext() ) {
			Resource RDirector = null;
			String director = itrLdirector.next();
			// Primero se genera el Resource del director y se rellena
			RDirector = m.createResource(RESOURCE_URI + director);
			RDirector.addProperty(Type,Director);
			// When DBpedia has no name or the call fails, the literal "Desconocido" is stored. The
			// listing queries drop exactly that value.
			RDirector.addProperty(Nombre,extractDbpediaNombre(RESOURCE_URI + director));
			// Lista de peliculas del director para extraer datos
			Iterator<String> itrLpelicula = extractDbpediaPeliculas(director).iterator();
			while( itrLpelicula.hasNext() ) {
				Resource RPelicula = null;
				String pelicula = itrLpelicula.next();
				// Generamos el Resource de la pelicula 
				RPelicula = m.createResource(pelicula);
				// Rellenamos las propiedades relacionadas con el director
				RDirector.addProperty(esDirectorDe,RPelicula);
				RPelicula.addProperty(estaDirigidaPor, RDirector);
				// y sus propiedades 

				RPelicula.addProperty(Titulo, extractDbpediaTitulo(pelicula));
				RPelicula.addProperty(Sinopsis, extractDbpediaSinopsis(pelicula));
				// extraemos los protagonistas de la pelicula y reellenamos sus datos 
				Iterator<String> itrLprotagonistas = extractDbpediaProtagonistas(pelicula).iterator();
				while( itrLprotagonistas.hasNext() ) {
					Resource RProtagonista = null;
					String protagonista = itrLprotagonistas.next();
					// A person who appears in several films maps to the same URI. Repeating the
					// same type or name triple adds nothing, because a model holds each statement
					// once. The name lookup is still sent to DBpedia for every appearance.
					RProtagonista = m.createResource(protagonista);
					RProtagonista.addProperty(Type,Protagonista);
					RPelicula.addProperty(estaProtagonizadaPor,RProtagonista);
					RProtagonista.addProperty(esProtagonistaDe,RPelicula);
					RProtagonista.addProperty(Nombre,extractDbpediaNombre(protagonista));
				}
				// Extraemos los productores de la pelicula y rellenamos sus datos 
				Iterator<String> itrLproductores = extractDbpediaProductores(pelicula).iterator();
				while( itrLproductores.hasNext() ) {
					Resource RProductor = null;
					String productor = itrLproductores.next();
					RProductor = m.createResource(productor);
					RProductor.addProperty(Type,Productor);
					RPelicula.addProperty(estaProducidaPor,RProductor);
					RProductor.addProperty(esProductorDe,RPelicula);
					RProductor.addProperty(Nombre,extractDbpediaNombre(productor));
				}
			}			
		}
		// Tras la carga se cierra el modelo
		m.close();	
	}

	/**
	 * Metodo para la creacion del modelo de inferencia.
	 * 
	 * El modelo se genera utilizando en contenido de los modelos de datos y de la ontologia.
	 * 
	 * El modelo inferido se usa como base de las consultas SPARQL para obtener las fichas
	 * de peliculas, directores, productores o protagonistas. Devuelve null si la validacion falla.
	 * 
	 */
	public InfModel creaModeloInferencia() {

		// Obtenemos ambos modelos de la triplestore
		Model datos = maker.getModel(MODEL_NAME);
		Model ontologia = maker.getModel(ONTOLOGY_NAME);
		InfModel modeloInferencia;

		// se genera el modelo de inferencia RDFS y se devuelve
		// para su uso por la consulta SPARQL
		modeloInferencia = ModelFactory.createRDFSModel(ontologia, datos);

		// Se verifica la validez del modelo devuelto
		ValidityReport vr = modeloInferencia.validate();
		if( !vr.isValid()   ) {    
			System.out.print(" La validacion del modelo de inferencia ha enctonrado errores.");    
			Iterator<ValidityReport.Report> i = vr.getReports();    
			while (i.hasNext()) {     
				System.out.println(" - " + i.next());    
			}
			// On a failed validation the reports are printed and null is returned.
			return null;
		} else {
			System.out.print(" Validacion del modelo de inferencia OK !! .");
			return modeloInferencia;
		}				
	}

	/*
	 * Metodos de extraccion de informacion del modelo de base mediante SPARQL.
	 * 
	 */
	
	/**
	 * Consulta SPARQL para obtener la lista de peliculas cargadas en el modelo.
	 * 
	 * @param iM
	 * @return
	 */
	public List<String> consultaPeliculasDescargadas(InfModel iM) {
		List<String> lista = new ArrayList<String>();
		String query =  PREFIX
				+" SELECT distinct ?titulo "
				+" WHERE { "
				+"    ?recurso rdf:type <" + ONTOLOGY_URI + "Pelicula> ."
				+"     ?recurso <" + ONTOLOGY_URI+ "Titulo> "
				+ " ?titulo ."
				+"   } ORDER BY ASC(?titulo) ";

		QueryExecution qe = QueryExecutionFactory.create(query, iM);
		try { 
			ResultSet results = qe.execSelect();
			while(results.hasNext()) { 
				QuerySolution r = results.nextSolution();
				RDFNode pelicula = r.get("titulo");
				// Fallback values stored during the load are hidden from the lists shown in the
				// GUI.
				if (!((Literal) pelicula).getLexicalForm().equals("Desconocido")) { 
					lista.add(((Literal) pelicula).getLexicalForm());
				}
			} 
		} catch (Exception ex) { 
			ex.printStackTrace();
		} 
		finally { 
			qe.close();
		}
		return lista;
	}		
	
	/**
	 * Consulta SPARQL para obtener la lista de directores cargados.
	 * 
	 * @param iM
	 * @return
	 */
	public List<String> consultaDirectoresDescargados(InfModel iM) {
		List<String> lista = new ArrayList<String>();
		String query =  PREFIX
				+" SELECT distinct ?nombre "
				+" WHERE { "
				+"    ?recurso rdf:type <" + ONTOLOGY_URI + "Director> ."
				+"     ?recurso <" + ONTOLOGY_URI+ "Nombre> "
				+ " ?nombre ."
				+"   } ORDER BY ASC(?nombre) ";

		QueryExecution qe = QueryExecutionFactory.create(query, iM);
		try { 
			ResultSet results = qe.execSelect();
			while(results.hasNext()) { 
				QuerySolution r = results.nextSolution();
				RDFNode director = r.get("nombre");
				if (!((Literal) director).getLexicalForm().equals("Desconocido")) { 
					lista.add(((Literal) director).getLexicalForm());
				}
			} 
		} catch (Exception ex) { 
			ex.printStackTrace();
		} 
		finally { 
			qe.close();
		}
		return lista;
	}

	/**
	 * Consulta SPARQL para obtener la lista de productores cargados.
	 * 
	 * @param iM
	 * @return
	 */
	public List<String> consultaProductoresDescargados(InfModel iM) {
		List<String> lista = new ArrayList<String>();
		String query =  PREFIX
				+" SELECT distinct ?nombre "
				+" WHERE { "
				+"    ?recurso rdf:type <" + ONTOLOGY_URI + "Productor> ."
				+"     ?recurso <" + ONTOLOGY_URI+ "Nombre> "
				+ " ?nombre ."
				+"   } ORDER BY ASC(?nombre) ";

		QueryExecution qe = QueryExecutionFactory.create(query, iM);
		try { 
			ResultSet results = qe.execSelect();
			while(results.hasNext()) { 
				QuerySolution r = results.nextSolution();
				RDFNode productor = r.get("nombre");
				if (!((Literal) productor).getLexicalForm().equals("Desconocido")) { 
					lista.add(((Literal) productor).getLexicalForm());
				}
			} 
		} catch (Exception ex) { 
			ex.printStackTrace();
		} 
		finally { 
			qe.close();
		}
		return lista;

	}

	/**
	 * Consulta SPARQL para obtener la lista de protagonistas cargados.
	 * 
	 * @param iM
	 * @return
	 */
	public List<String> consultaProtagonistasDescargados(InfModel iM) {
		List<String> lista = new ArrayList<String>();
		String query =  PREFIX
				+" SELECT distinct ?nombre "
				+" WHERE { "
				+"    ?recurso rdf:type <" + ONTOLOGY_URI + "Protagonista> ."
				+"     ?recurso <" + ONTOLOGY_URI+ "Nombre> "
				+ " ?nombre ."
				+"   } ORDER BY ASC(?nombre) ";

		QueryExecution qe = QueryExecutionFactory.create(query, iM);
		try { 
			ResultSet results = qe.execSelect();
			while(results.hasNext()) { 
				QuerySolution r = results.nextSolution();
				RDFNode protagonista = r.get("nombre");
				if (!((Literal) protagonista).getLexicalForm().equals("Desconocido")) { 
					lista.add(((Literal) protagonista).getLexicalForm());
				}
			} 
		} catch (Exception ex) { 
			ex.printStackTrace();
		} 
		finally { 
			qe.close();
		}
		return lista;

	}

	/**
	 * Consulta SPARQL para obtener la lista de obras de cine cargadas.
	 * 
	 * @param iM
	 * @return
	 */
	public List<String> consultaObrasDescargadas(InfModel iM) {
		List<String> lista = new ArrayList<String>();
		String query =  PREFIX
				+" SELECT distinct ?titulo "
				+" WHERE { "
				+"    ?recurso rdf:type <" + ONTOLOGY_URI + "Obra> ."
				+"     ?recurso <" + ONTOLOGY_URI+ "Titulo> "
				+ " ?titulo ."
				+"    } ORDER BY ASC(?titulo) ";

		QueryExecution qe = QueryExecutionFactory.create(query, iM);
		try { 
			ResultSet results = qe.execSelect();
			while(results.hasNext()) { 
				QuerySolution r = results.nextSolution();
				RDFNode pelicula = r.get("titulo");
				if (!((Literal) pelicula).getLexicalForm().equals("Desconocido")) { 
					lista.add(((Literal) pelicula).getLexicalForm());
				}
			} 
		} catch (Exception ex) { 
			ex.printStackTrace();
		} 
		finally { 
			qe.close();
		}
		return lista;

	}


	/*
	 * Metodos para la obtencion de las fichas de peliculas, directores
	 * o protagonistas.
	 * 
	 * Estos metodos recuperan la informacion concreta a partir de los
	 * modelo de datos cargados otorgando las fichas completas a
	 * la aplicacion.
	 * 
	 */

	/**
	 * Método publico que genera la ficha con los datos de una pelicula seleccionada.
	 *  
	 * @param nombrePelicula
	 * @return
	 */
	public Pelicula consultaFichaPelicula(String nombrePelicula) {
		Pelicula pelicula = new Pelicula();
		pelicula.setTitulo(nombrePelicula);
		// Every part of the record is queried against the field iM, so verificarModelos must
		// already have built it.
		pelicula.setSinopsis(consultaSinopsis(iM, nombrePelicula));	
		pelicula.setDirector(consultaDirector(iM, nombrePelicula));
		pelicula.setProductor(consultaProductor(iM, nombrePelicula));
		pelicula.setProtagonista(consultaProtagonista(iM, nombrePelicula));
		return pelicula;		
	}

	/**
	 * Método publico que genera la ficha con los datos de un director seleccionado. 
	 * 
	 * @param nombreDirector
	 * @return
	 */
	public Director consultaFichaDirector(String nombreDirector) {
		Director director = new Director();
		director.setNombre(nombreDirector);
		director.setPeliculasDirigidas(consultaPeliculasDirigidas(iM, nombreDirector));	
		director.setPeliculasProducidas(consultaPeliculasProducidas(iM, nombreDirector));	
		director.setPeliculasProtagonizadas(consultaPeliculasProtagonizadas(iM, nombreDirector));	
		return director;		
	}

	/**
	 * Método publico que genera la ficha con los datos de un productor seleccionado. 
	 * 
	 * @param nombreProductor
	 * @return
	 */
	public Productor consultaFichaProductor(String nombreProductor) {
		Productor productor = new Productor();
		productor.setNombre(nombreProductor);
		// Each of the three queries filters by its own role type. A person with several roles gets
		// films in every matching list, and empty lists for roles they do not hold.
		productor.setPeliculasDirigidas(consultaPeliculasDirigidas(iM, nombreProductor));	
		productor.setPeliculasProducidas(consultaPeliculasProducidas(iM, nombreProductor));	
		productor.setPeliculasProtagonizadas(consultaPeliculasProtagonizadas(iM, nombreProductor));	
		return productor;		
	}

	/**
	 * Método publico que genera la ficha con los datos de un protagonista seleccionado. 
	 * 
	 * @param nombreProtagonista
	 * @return
	 */
	public Protagonista consultaFichaProtagonista(String nombreProtagonista) {
		Protagonista protagonista = new Protagonista();
		protagonista.setNombre(nombreProtagonista);
		protagonista.setPeliculasDirigidas(consultaPeliculasDirigidas(iM, nombreProtagonista));	
		protagonista.setPeliculasProducidas(consultaPeliculasProducidas(iM, nombreProtagonista));	
		protagonista.setPeliculasProtagonizadas(consultaPeliculasProtagonizadas(iM, nombreProtagonista));	
		return protagonista;		
	}

	/*
	 * Metodos de soporte a las funcionalidades de la aplicación para crear las fichas.
	 * 
	 */

	/**
	 * Escapa el texto para insertarlo dentro de un literal SPARQL entre comillas dobles.
	 */
	private String escaparLiteral(String texto) {
		if (texto == null) {
			return null;
		}
		// Backslashes are doubled first; if quotes were escaped first, the backslash added before
		// each quote would be doubled again. For example a"b becomes a\"b, and a\b becomes a\\b. A
		// null argument returns null, which string concatenation writes into the query as the text
		// null.
		return texto.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
	
	/**
	 * Consulta SPARQL para obtener la sinopsis de una pelicula.
	 * 
	 * @param iM
	 * @return
	 */
	public String consultaSinopsis(InfModel iM, String titulo) {
		// This default is returned when no film matches or the query fails. If several synopses
		// match, only the first row is used.
		String resultado = "No dsiponible";
		String query =  PREFIX
				+" SELECT ?sinopsis "
				+" WHERE { "
				+"    ?recurso rdf:type <" + ONTOLOGY_URI + "Pelicula> ."
				+"     ?recurso <" + ONTOLOGY_URI+ "Titulo>" + "\"" + escaparLiteral(titulo)
				+"\"  .  " 
				+ "   ?recurso <" + ONTOLOGY_URI+ "Sinopsis> "
				+ " ?sinopsis .  "
				+" } " ;

		QueryExecution qe = QueryExecutionFactory.create(query, iM);
		try { 
			ResultSet results = qe.execSelect();
			if(results.hasNext()) { 
				QuerySolution r = results.nextSolution();
				RDFNode sinopsis = r.get("sinopsis");
				resultado = ((Literal) sinopsis).getLexicalForm();
			} 
		} catch (Exception ex) { 
			ex.printStackTrace();
			return resultado;
		} 
		finally { 
			qe.close();
		}
		return resultado;
	}

	/**
	 * Consulta SPARQL para obtener el director o directores de una pelicula.
	 * 
	 * @param iM
	 * @return
	 */
	public List<String> consultaDirector(InfModel iM, String titulo) {
		List<String> lista = new ArrayList<String>();
		String query =  PREFIX
				+" SELECT distinct ?nombre "
				+" WHERE { "
				+"    ?recurso rdf:type <" + ONTOLOGY_URI + "Pelicula> ."
				+"     ?recurso <" + ONTOLOGY_URI+ "Titulo>" + "\"" + escaparLiteral(titulo)
				+"\"  .  " 
				+ "   ?director <" + ONTOLOGY_URI+ "esDirectorDe>"
				+ " ?recurso  .  "
				+ "   ?director <" + ONTOLOGY_URI+ "Nombre> "
				+ " ?nombre .  "
				+" } ";

		QueryExecution qe = QueryExecutionFactory.create(query, iM);
		try { 
			ResultSet results = qe.execSelect();
			while (results.hasNext()) {
				QuerySolution r = results.nextSolution();
				RDFNode director = r.get("nombre");
				lista.add(((Literal) director).getLexicalForm());
			}
		} catch (Exception ex) { 
			ex.printStackTrace();
		}
		finally { 
			qe.close();
		}
		return lista;
	}		

	/**
	 * Consulta SPARQL para obtener el o los productores de una pelicula.
	 * 
	 * @param iM
	 * @return
	 */
	public List<String> consultaProductor(InfModel iM, String titulo) {
		List<String> lista = new ArrayList<String>();
		String query =  PREFIX
				+" SELECT distinct ?nombre "
				+" WHERE { "
				+"    ?recurso rdf:type <" + ONTOLOGY_URI + "Pelicula> ."
				+"     ?recurso <" + ONTOLOGY_URI+ "Titulo>" + "\"" + escaparLiteral(titulo)
				+"\"  .  " 
				+ "   ?productor <" + ONTOLOGY_URI+ "esProductorDe>"
				+ " ?recurso  .  "
				+ "   ?productor <" + ONTOLOGY_URI+ "Nombre> "
				+ " ?nombre .  "
				+" } ";

		QueryExecution qe = QueryExecutionFactory.create(query, iM);
		try { 
			ResultSet results = qe.execSelect();
			while (results.hasNext()) {
				QuerySolution r = results.nextSolution();
				RDFNode productor = r.get("nombre");
				lista.add(((Literal) productor).getLexicalForm());
			}
		} catch (Exception ex) { 
			ex.printStackTrace();
		}
		finally { 
			qe.close();
		}
		return lista;
	}		

	/**
	 * Consulta SPARQL para obtener el o los protagonistas de una pelicula.
	 * 
	 * @param iM
	 * @return
	 */
	public List<String> consultaProtagonista(InfModel iM, String titulo) {
		List<String> lista = new ArrayList<String>();
		String query =  PREFIX
				+" SELECT distinct ?nombre "
				+" WHERE { "
				+"    ?recurso rdf:type <" + ONTOLOGY_URI + "Pelicula> ."
				+"     ?recurso <" + ONTOLOGY_URI+ "Titulo>" + "\"" + escaparLiteral(titulo)
				+"\"  .  " 
				+ "   ?protagonista <" + ONTOLOGY_URI+ "esProtagonistaDe>"
				+ " ?recurso .  "
				+ "   ?protagonista <" + ONTOLOGY_URI+ "Nombre> "
				+ " ?nombre .  "
				+" } ";

		QueryExecution qe = QueryExecutionFactory.create(query, iM);
		try { 
			ResultSet results = qe.execSelect();
			while (results.hasNext()) {
				QuerySolution r = results.nextSolution();
				RDFNode protagonista = r.get("nombre");
				lista.add(((Literal) protagonista).getLexicalForm());
			}
		} catch (Exception ex) { 
			ex.printStackTrace();
		}
		finally { 
			qe.close();
		}
		return lista;
	}

	/**
	 * Consulta SPARQL para obtener las peliculas dirigidas por el director con nombre dado.
	 * 
	 * @param iM
	 * @return
	 */
	public List<String> consultaPeliculasDirigidas(InfModel iM, String nombre) {
		List<String> lista = new ArrayList<String>();
		String query =  PREFIX
				+" SELECT distinct ?titulo "
				+" WHERE { "
				+"    ?recurso rdf:type <" + ONTOLOGY_URI + "Director> ."
				+"     ?recurso <" + ONTOLOGY_URI+ "Nombre>" + "\"" + escaparLiteral(nombre)
				+"\" .  " 
				+ "   ?recurso <" + ONTOLOGY_URI+ "esDirectorDe>"
				+ " ?pelicula .  "
				+ "   ?pelicula <" + ONTOLOGY_URI+ "Titulo>"
				+ " ?titulo .  "
				+" } ";

		QueryExecution qe = QueryExecutionFactory.create(query, iM);
		try { 
			ResultSet results = qe.execSelect();
			while (results.hasNext()) {
				QuerySolution r = results.nextSolution();
				RDFNode titulo = r.get("titulo");
				lista.add(((Literal) titulo).getLexicalForm());
			}
		} catch (Exception ex) { 
			ex.printStackTrace();
		}
		finally { 
			qe.close();
		}
		return lista;
	}

	/**
	 * Consulta SPARQL para obtener las peliculas producidas por el productor con nombre dado.
	 * 
	 * @param iM
	 * @return
	 */
	public List<String> consultaPeliculasProducidas(InfModel iM, String nombre) {
		List<String> lista = new ArrayList<String>();
		String query =  PREFIX
				+" SELECT distinct ?titulo "
				+" WHERE { "
				+"    ?recurso rdf:type <" + ONTOLOGY_URI + "Productor> ."
				+"     ?recurso <" + ONTOLOGY_URI+ "Nombre>" + "\"" + escaparLiteral(nombre)
				+"\" .  " 
				+ "   ?recurso <" + ONTOLOGY_URI+ "esProductorDe>"
				+ " ?pelicula .  "
				+ "   ?pelicula <" + ONTOLOGY_URI+ "Titulo>"
				+ " ?titulo .  "
				+" } ";

		QueryExecution qe = QueryExecutionFactory.create(query, iM);
		try { 
			ResultSet results = qe.execSelect();
			while (results.hasNext()) {
				QuerySolution r = results.nextSolution();
				RDFNode titulo = r.get("titulo");
				lista.add(((Literal) titulo).getLexicalForm());
			}
		} catch (Exception ex) { 
			ex.printStackTrace();
		}
		finally { 
			qe.close();
		}
		return lista;
	}

	/**
	 * Consulta SPARQL para obtener las peliculas protagonizadas por el protagonista con nombre dado.
	 * 
	 * @param iM
	 * @return
	 */
	public List<String> consultaPeliculasProtagonizadas(InfModel iM, String nombre) {
		List<String> lista = new ArrayList<String>();
		String query =  PREFIX
				+" SELECT distinct ?titulo "
				+" WHERE { "
				+"    ?recurso rdf:type <" + ONTOLOGY_URI + "Protagonista> ."
				+"     ?recurso <" + ONTOLOGY_URI+ "Nombre>" + "\"" + escaparLiteral(nombre)
				+"\" .  " 
				+ "   ?recurso <" + ONTOLOGY_URI+ "esProtagonistaDe>"
				+ " ?pelicula .  "
				+ "   ?pelicula <" + ONTOLOGY_URI+ "Titulo>"
				+ " ?titulo .  "
				+" } ";

		QueryExecution qe = QueryExecutionFactory.create(query, iM);
		try { 
			ResultSet results = qe.execSelect();
			while (results.hasNext()) {
				QuerySolution r = results.nextSolution();
				RDFNode titulo = r.get("titulo");
				lista.add(((Literal) titulo).getLexicalForm());
			}
		} catch (Exception ex) { 
			ex.printStackTrace();
		}
		finally { 
			qe.close();
		}
		return lista;
	}

	/**
	 * Consulta SPARQL para obtener desde DBpedia hasta cinco películas (URI) del director,
	 * saltando la primera.
	 * 
	 * @param director
	 * @return
	 */
	public List<String> extractDbpediaPeliculas(String director) {
		List<String> lista = new ArrayList<String>();
		String queryString = 
				PREFIX + " " 
						+"SELECT ?titulo"
						+" WHERE { "
						+" ?titulo dbpedia1:director :" + director + " . "
						+" ?titulo a dbpedia1:Film . "
						+" } ORDER BY DESC(?titulo) LIMIT 5 OFFSET 1 "; 

		// QueryFactory.create runs outside the try, so a query that fails to parse is thrown to
		// the caller instead of producing an empty list.
		Query query = QueryFactory.create(queryString); 
		QueryExecution qe = QueryExecutionFactory.sparqlService(DBPEDIA_ENDPOINT, query); 
		try { 
			ResultSet results = qe.execSelect(); 
			while(results.hasNext()) { 
				QuerySolution solucion = results.nextSolution();
				RDFNode variable = solucion.get("titulo");
				// Values may be literals or resources, and both are kept, as lexical form or URI.
				if (variable.isLiteral()) { 
					lista.add(((Literal) variable).getLexicalForm());
				} 
				if (variable.isResource()) { 
					lista.add(((Resource) variable).getURI());
				}
			}
		}
		catch(Exception e) { 
			e.printStackTrace();
		} 
		finally { 
			qe.close();
		} 
		return lista;
	}

	/**
	 * Consulta SPARQL para obtener desde DBpedia los protagonistas de la película dada.
	 * 
	 * @param pelicula
	 * @return
	 */
	public List<String> extractDbpediaProtagonistas(String pelicula) {
		List<String> lista = new ArrayList<String>();
		String queryString = 
				PREFIX + " " 
						+"SELECT ?protagonista"
						+" WHERE {"
						+" <" + pelicula + ">" +" dbpedia1:starring  ?protagonista . "
						+" } ORDER BY ASC(?protagonista)"; 

		Query query = QueryFactory.create(queryString); 
		QueryExecution qe = QueryExecutionFactory.sparqlService(DBPEDIA_ENDPOINT, query); 
		try { 
			ResultSet results = qe.execSelect(); 
			while(results.hasNext()) { 
				QuerySolution solucion = results.nextSolution();
				RDFNode variable = solucion.get("protagonista");
				if (variable.isLiteral()) { 
					lista.add(((Literal) variable).getLexicalForm());
				} 
				if (variable.isResource()) { 
					lista.add(((Resource) variable).getURI());
				}
			}
		}
		catch(Exception e) { 
			e.printStackTrace();
		} 
		finally { 
			qe.close();
		} 
		return lista;
	}

	/**
	 * Consulta SPARQL para obtener desde DBpedia los productores de la película dada.
	 * 
	 * @param pelicula
	 * @return 
	 */
	public List<String> extractDbpediaProductores(String pelicula) {
		List<String> lista = new ArrayList<String>();
		String queryString = 
				PREFIX + " " 
						+"SELECT ?productor"
						+" WHERE {"
						+" <" + pelicula + ">" +" dbpedia1:producer   ?productor . "
						+" } ORDER BY ASC(?productor)"; 

		Query query = QueryFactory.create(queryString); 
		QueryExecution qe = QueryExecutionFactory.sparqlService(DBPEDIA_ENDPOINT, query); 
		try { 
			ResultSet results = qe.execSelect(); 
			while(results.hasNext()) { 
				QuerySolution solucion = results.nextSolution();
				RDFNode variable = solucion.get("productor");
				if (variable.isLiteral()) { 
					lista.add(((Literal) variable).getLexicalForm());
				} 
				if (variable.isResource()) { 
					lista.add(((Resource) variable).getURI());
				}
			}
		}
		catch(Exception e) { 
			e.printStackTrace();
		} 
		finally { 
			qe.close();
		} 
		return lista;
	}

	/**
	 * Consulta SPARQL para obtener el nombre propio de la persona recibida (dato tipo String)
	 * desde DBpedia.
	 * 
	 * La persona puede ser un director, un productor o un protagonista de película.
	 *  
	 * @param persona
	 * @return
	 */
	public String extractDbpediaNombre(String persona) {
		String nombre = "Desconocido";
		String queryString = 
				PREFIX + " " 
						+"SELECT ?nombre"
						+" WHERE {"
						+" <" + persona + ">" +" dbpedia2:name   ?nombre . "
						+" } ORDER BY ASC(?nombre)"; 

		Query query = QueryFactory.create(queryString); 
		QueryExecution qe = QueryExecutionFactory.sparqlService(DBPEDIA_ENDPOINT, query); 
		try { 
			ResultSet results = qe.execSelect(); 
			// Only the first solution is used. ORDER BY ASC makes the lowest-sorting name win when
			// DBpedia returns several. A resource value yields its URI instead of a literal.
			if(results.hasNext()) { 
				QuerySolution solucion = results.nextSolution();
				RDFNode variable = solucion.get("nombre");
				if (variable.isLiteral()) { 
					nombre = ((Literal) variable).getLexicalForm();
				} 
				if (variable.isResource()) { 
					nombre = ((Resource) variable).getURI();
				}
			}
		}
		catch(Exception e) { 
			e.printStackTrace();
			return nombre;
		} 
		finally { 
			qe.close();
		} 
		return nombre;
	}

	/**
	 * Consulta SPARQL para obtener el titulo de la obra recibida desde DBpedia.
	 * 
	 * La obra puede ser una película.
	 * 
	 * @param pelicula
	 * @return
	 */
	public String extractDbpediaTitulo(String pelicula) {
		String titulo = "Desconocido";
		String queryString = 
				PREFIX + " " 
						+"SELECT ?titulo"
						+" WHERE {"
						+" <" + pelicula + ">" +" dbpedia2:name   ?titulo . "
						+" } ORDER BY ASC(?titulo)"; 

		Query query = QueryFactory.create(queryString); 
		QueryExecution qe = QueryExecutionFactory.sparqlService(DBPEDIA_ENDPOINT, query); 
		try { 
			ResultSet results = qe.execSelect(); 
			if(results.hasNext()) { 
				QuerySolution solucion = results.nextSolution();
				RDFNode variable = solucion.get("titulo");
				if (variable.isLiteral()) { 
					titulo = ((Literal) variable).getLexicalForm();
				} 
				if (variable.isResource()) { 
					titulo = ((Resource) variable).getURI();
				}
			}
		}
		catch(Exception e) { 
			e.printStackTrace();
			return titulo;
		} 
		finally { 
			qe.close();
		} 
		return titulo;
	}

	/**
	 * Consulta SPARQL para obtener la sinopsis en ingles de la obra recibida desde DBpedia.
	 * 
	 * La obra puede ser una película.
	 *  
	 * @param pelicula
	 * @return
	 */
	public String extractDbpediaSinopsis(String pelicula) {
		String sinopsis = "Desconocido";
		// There is no ORDER BY here, so when several English abstracts exist, the endpoint's first
		// row is kept.
		String queryString = 
				PREFIX + " " 
						+"SELECT ?sinopsis"
						+" WHERE {"
						+" <" + pelicula + ">" +" dbpedia1:abstract   ?sinopsis . "
						+" FILTER ( lang( ?sinopsis ) = \"en\" )" 
						+" } ";

		Query query = QueryFactory.create(queryString); 
		QueryExecution qe = QueryExecutionFactory.sparqlService(DBPEDIA_ENDPOINT, query); 
		try { 
			ResultSet results = qe.execSelect(); 
			if(results.hasNext()) { 
				QuerySolution solucion = results.nextSolution();
				RDFNode variable = solucion.get("sinopsis");
				if (variable.isLiteral()) { 
					sinopsis = ((Literal) variable).getLexicalForm();
				} 
				if (variable.isResource()) { 
					sinopsis = ((Resource) variable).getURI();
				}
			}
		}
		catch(Exception e) { 
			e.printStackTrace();
			return sinopsis;
		} 
		finally { 
			qe.close();
		}
		return sinopsis;
	}

	/*
	 * Metodo de apoyo para la depuración
	 */

	/**
	 *  Rutina para visualizar todas los recursos en un modelo dado
	 */
	public void listarTodasSentencias( Model m, Resource s, Property p, Resource o ) {
		// Null arguments act as wildcards, so passing nulls for all three lists every statement in
		// the model.
		StmtIterator i = m.listStatements( s, p, o );
		while (i.hasNext()) {
			Statement stmt = i.nextStatement(); 
			System.out.println( " - " + PrintUtil.print( stmt ));
		}
	}

	/**
	 * Metodo de cierre de la conexion
	 */

	public void cerrarConexion() {
		try {
			// Any failure while closing is only printed.
			conn.close(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
