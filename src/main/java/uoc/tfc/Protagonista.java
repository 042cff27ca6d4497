/*
 * Extends Persona with three string lists, one per role named in its fields, set through accessors
 * and printed to standard output by the ...ToString methods, each passing its list's iterator to
 * listar.
 */
package uoc.tfc;

import java.util.Iterator;
import java.util.List;

public class Protagonista extends Persona{

	private List<String> peliculasDirigidas;
	private List<String> peliculasProducidas;
	private List<String> peliculasProtagonizadas;

	public List<String> getPeliculasDirigidas() {
		return peliculasDirigidas;
	}
	public void setPeliculasDirigidas(List<String> peliculas) {
		this.peliculasDirigidas = peliculas;
	}
	public List<String> getPeliculasProducidas() {
		return peliculasProducidas;
	}
	public void setPeliculasProducidas(List<String> peliculas) {
		this.peliculasProducidas = peliculas;
	}
	public List<String> getPeliculasProtagonizadas() {
		return peliculasProtagonizadas;
	}
	/**
	 * Keeps the given list itself, so the caller's later edits show up here.
	 */
	public void setPeliculasProtagonizadas(List<String> peliculas) {
		this.peliculasProtagonizadas = peliculas;
	}

	public void peliculasDirigidasToString() {
		Iterator<String> itr = this.getPeliculasDirigidas().iterator();
		listar(itr);
	}
	public void peliculasProducidasToString() {
		Iterator<String> itr = this.getPeliculasProducidas().iterator();
		listar(itr);
	}
	/**
	 * Call setPeliculasProtagonizadas with a non-null list first, or iterator() throws
	 * NullPointerException.
	 */
	public void peliculasProtagonizadasToString() {
		Iterator<String> itr = this.getPeliculasProtagonizadas().iterator();
		listar(itr);
	}

	/**
	 * Consumes the iterator, printing a tab, each entry and a space on one line: [A, B] prints
	 * "\tA \tB ", and an empty iterator prints nothing.
	 */
	public void listar(Iterator<String> itr) {
		while (itr.hasNext()) {
			String element = itr.next();
			System.out.print("\t" + element + " ");
		}
	}
}
