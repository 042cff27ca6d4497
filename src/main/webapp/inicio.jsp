<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Base de conocimiento de cine</title>
</head>
<body>
	<h1>Base de conocimiento de cine</h1>
	<% String error = (String) request.getAttribute("error"); %>
	<% if (error != null) { %><p style="color: red"><%= error %></p><% } %>
	<form action="ControlServlet" method="get">
		<p>Descarga los datos de DBpedia o consulta los ya cargados.</p>
		<p>
			<input type="radio" name="radio" value="Peliculas"> Peliculas
			<input type="radio" name="radio" value="Directores"> Directores
			<input type="radio" name="radio" value="Productores"> Productores
			<input type="radio" name="radio" value="Protagonistas"> Protagonistas
		</p>
		<input type="submit" name="boton" value="Descarga">
		<input type="submit" name="boton" value="Consulta">
	</form>
</body>
</html>
