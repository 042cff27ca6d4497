<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="java.util.List, uoc.tfc.*"%>
<%!
	/** Escribe una lista de titulos o nombres bajo su encabezado. */
	private String lista(String encabezado, List<String> elementos) {
		StringBuilder html = new StringBuilder("<h3>" + encabezado + "</h3><ul>");
		for (String elemento : elementos) {
			html.append("<li>").append(elemento).append("</li>");
		}
		return html.append("</ul>").toString();
	}

	/** Escribe la ficha de una persona: su nombre y las peliculas de cada papel. */
	private String ficha(String nombre, List<String> dirigidas, List<String> producidas,
			List<String> protagonizadas) {
		return "<h2>" + nombre + "</h2>" + lista("Peliculas dirigidas", dirigidas)
				+ lista("Peliculas producidas", producidas)
				+ lista("Peliculas protagonizadas", protagonizadas);
	}
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Ficha</title>
</head>
<body>
	<h1>Ficha</h1>
	<% String error = (String) request.getAttribute("error"); %>
	<% if (error != null) { %><p style="color: red"><%= error %></p><% } %>
	<%
		String representar = (String) request.getAttribute("representar");
		if ("Peliculas".equals(representar)) {
			Pelicula pelicula = (Pelicula) request.getAttribute("pelicula");
	%>
		<h2><%= pelicula.getTitulo() %></h2>
		<p><%= pelicula.getSinopsis() %></p>
		<%= lista("Directores", pelicula.getDirector()) %>
		<%= lista("Productores", pelicula.getProductor()) %>
		<%= lista("Protagonistas", pelicula.getProtagonista()) %>
	<%
		} else if ("Directores".equals(representar)) {
			Director director = (Director) request.getAttribute("director");
			out.print(ficha(director.getNombre(), director.getPeliculasDirigidas(), director.getPeliculasProducidas(),
					director.getPeliculasProtagonizadas()));
		} else if ("Productores".equals(representar)) {
			Productor productor = (Productor) request.getAttribute("productor");
			out.print(ficha(productor.getNombre(), productor.getPeliculasDirigidas(), productor.getPeliculasProducidas(),
					productor.getPeliculasProtagonizadas()));
		} else if ("Protagonistas".equals(representar)) {
			Protagonista protagonista = (Protagonista) request.getAttribute("protagonista");
			out.print(ficha(protagonista.getNombre(), protagonista.getPeliculasDirigidas(), protagonista.getPeliculasProducidas(),
					protagonista.getPeliculasProtagonizadas()));
		}
	%>
	<form action="ControlServlet" method="get">
		<input type="submit" name="boton" value="Consulta">
		<input type="submit" name="boton1" value="Inicio">
	</form>
</body>
</html>
