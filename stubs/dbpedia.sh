#!/usr/bin/env bash
# Stand-in for DBpedia: serves stubs/dbpedia.ttl with Apache Jena Fuseki at
# http://localhost:3030/dbpedia/sparql, runs the command given as arguments,
# then stops Fuseki and exits with the command's status.
# Use: stubs/dbpedia.sh mvn -B clean test
set -u
cd "$(dirname "$0")/.."
tmp=$(mktemp -d)
mvn -q -B dependency:copy -Dartifact=org.apache.jena:jena-fuseki-server:5.6.0 -DoutputDirectory="$tmp" || exit 1
FUSEKI_BASE="$tmp/base" java -jar "$tmp/jena-fuseki-server-5.6.0.jar" --port 3030 \
	--file stubs/dbpedia.ttl /dbpedia > "$tmp/fuseki.log" 2>&1 &
fuseki=$!
trap 'kill $fuseki 2> /dev/null; wait $fuseki; rm -rf "$tmp"' EXIT
for i in $(seq 60); do
	curl -sf http://localhost:3030/dbpedia/sparql?query=ASK%7B%7D > /dev/null && break
	kill -0 $fuseki 2> /dev/null || { cat "$tmp/fuseki.log"; exit 1; }
	sleep 1
done
"$@"
