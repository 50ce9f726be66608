#!/usr/bin/env bash
# Stand-in for the product's Informix database server: PostgreSQL from Debian, run as root.
# Installs PostgreSQL where it is missing, starts its cluster, creates the role isvu (password isvu)
# and the database $ISVU_DB_NAME (default isvu) afresh, and loads schema.sql, then the other *.sql
# here in name order. It can run again: the database is dropped and made anew.
set -euo pipefail
cd "$(dirname "$0")"
db=${ISVU_DB_NAME:-isvu}

if ! command -v pg_lsclusters >/dev/null || [ -z "$(pg_lsclusters -h)" ]; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
fi
read -r ver cluster port status _ < <(pg_lsclusters -h | head -n 1)
[ "$status" = online ] || pg_ctlcluster "$ver" "$cluster" start

sql() { runuser -u postgres -- env PGOPTIONS="-c client_min_messages=warning" psql -p "$port" -v ON_ERROR_STOP=1 -q -c "$1"; }
sql "DO \$\$ BEGIN IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'isvu') THEN CREATE ROLE isvu LOGIN; END IF; END \$\$"
sql "ALTER ROLE isvu LOGIN PASSWORD 'isvu'"
sql "DROP DATABASE IF EXISTS \"$db\" WITH (FORCE)"
sql "CREATE DATABASE \"$db\" OWNER isvu ENCODING 'UTF8' TEMPLATE template0"

for f in schema.sql $(ls *.sql | grep -vx schema.sql); do
	PGPASSWORD=isvu psql -h localhost -p "$port" -U isvu -d "$db" -v ON_ERROR_STOP=1 -q -f "$f"
done
echo "stubs/db: database $db on localhost:$port is ready (user isvu, password isvu)"
