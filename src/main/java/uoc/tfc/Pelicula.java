/*
 * Holds a film's record as plain mutable state: title, synopsis and three name lists, each read
 * and written through its own getter and setter, with no checks and no required call order.
 */
package uoc.tfc;

import java.util.List;

/**
 * Ficha de una pelicula: titulo, sinopsis, directores, productores y protagonistas.
 */
public class Pelicula {

	private String titulo;
	private String sinopsis;
	/**
	 * Lists stay null until set; setters store the caller's list itself, so later edits to it show
	 * through the getters.
	 */
	private List<String> director;
	private List<String> productor;
	private List<String> protagonista;

	public String getTitulo() {
		return titulo;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	public String getSinopsis() {
		return sinopsis;
	}
	public void setSinopsis(String sinopsis) {
		this.sinopsis = sinopsis;
	}
	public List<String> getDirector() {
		return director;
	}
	public void setDirector(List<String> director) {
		this.director = director;
	}
	public List<String> getProductor() {
		return productor;
	}
	public void setProductor(List<String> productor) {
		this.productor = productor;
	}
	public List<String> getProtagonista() {
		return protagonista;
	}
	public void setProtagonista(List<String> protagonista) {
		this.protagonista = protagonista;
	}
}
