<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="java.util.Iterator"%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Consulta</title>
</head>
<body>
	<h1><%= request.getAttribute("titulo") %></h1>
	<% String error = (String) request.getAttribute("error"); %>
	<% if (error != null) { %><p style="color: red"><%= error %></p><% } %>
	<form action="ControlServlet" method="get">
	<%
		@SuppressWarnings("unchecked")
		Iterator<String> elementos = (Iterator<String>) request.getAttribute("respuesta");
		while (elementos.hasNext()) {
	%>
		<p><input type="submit" name="boton" value="<%= elementos.next() %>"></p>
	<% } %>
		<input type="submit" name="boton1" value="Inicio">
	</form>
</body>
</html>
