#!/usr/bin/env bash
# Creates, on the local PostgreSQL server, the login that administers the program (CREATEROLE),
# the database weldero and its schema weldero owned by that login, and loads db/schema.sql.
# Safe to run again on a set-up server. Run as root or as the postgres user.
set -euo pipefail
cd "$(dirname "$0")"
LOGIN=${WELDERO_LOGIN:-weldero}
PASSWORD=${WELDERO_PASSWORD:-weldero}
if [ "$(id -u)" = 0 ]; then PSQL="runuser -u postgres -- psql"; else PSQL="psql"; fi
$PSQL -v ON_ERROR_STOP=1 -q -d postgres -v login="$LOGIN" -v pwd="$PASSWORD" <<'SQL'
SELECT format('CREATE ROLE %I LOGIN CREATEROLE', :'login')
 WHERE NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = :'login') \gexec
ALTER ROLE :"login" WITH LOGIN CREATEROLE PASSWORD :'pwd';
SELECT format('CREATE DATABASE weldero OWNER %I', :'login')
 WHERE NOT EXISTS (SELECT 1 FROM pg_database WHERE datname = 'weldero') \gexec
SQL
$PSQL -v ON_ERROR_STOP=1 -q -d weldero -v login="$LOGIN" \
  -c "SET client_min_messages=warning" -c "CREATE SCHEMA IF NOT EXISTS weldero AUTHORIZATION \"$LOGIN\""
PGPASSWORD="$PASSWORD" PGOPTIONS="-c search_path=weldero -c client_min_messages=warning" \
  psql -v ON_ERROR_STOP=1 -q -h localhost -U "$LOGIN" -d weldero -f schema.sql
# the administering login is a user of the program with a password set now, so that logging in
# does not ask it for a new one
PGPASSWORD="$PASSWORD" psql -v ON_ERROR_STOP=1 -q -h localhost -U "$LOGIN" -d weldero -v login="$LOGIN" <<'SQL'
INSERT INTO weldero.jbt_individuals (id, lastname, firstname) VALUES (1, 'Administrator', 'Administrator')
  ON CONFLICT DO NOTHING;
INSERT INTO weldero.jbt_admin_users (id, user_id, login, date_pwd) VALUES (1, 1, :'login', now())
  ON CONFLICT DO NOTHING;
SQL
echo "database weldero ready: login $LOGIN, schema weldero"
