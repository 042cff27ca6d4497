<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="java.util.Iterator"%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Descarga</title>
</head>
<body>
	<h1>Obras descargadas</h1>
	<% String error = (String) request.getAttribute("error"); %>
	<% if (error != null) { %><p style="color: red"><%= error %></p><% } %>
	<ul>
	<%
		@SuppressWarnings("unchecked")
		Iterator<String> obras = (Iterator<String>) request.getAttribute("respuesta");
		while (obras.hasNext()) {
	%>
		<li><%= obras.next() %></li>
	<% } %>
	</ul>
	<form action="ControlServlet" method="get">
		<p>
			<input type="radio" name="radio" value="Peliculas"> Peliculas
			<input type="radio" name="radio" value="Directores"> Directores
			<input type="radio" name="radio" value="Productores"> Productores
			<input type="radio" name="radio" value="Protagonistas"> Protagonistas
		</p>
		<input type="submit" name="boton" value="Consulta">
		<input type="submit" name="boton" value="Inicio">
	</form>
</body>
</html>
