package uoc.tfc;

/**
 * Clase base de las fichas de personas: director, productor o protagonista.
 */
public class Persona {

	private String nombre;

	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
