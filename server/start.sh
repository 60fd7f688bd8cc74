#!/usr/bin/env bash
# Starts the local backend (PostgreSQL 15 + parse-server on http://127.0.0.1:1337/parse).
# Idempotent; run as root on Debian 12, from any directory. Returns quickly if already up.
set -euo pipefail

DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
HEALTH="http://127.0.0.1:${PORT:-1337}/parse/health"
PG_VERSION=15

# Debian packages: postgresql (and curl, used below).
need=()
command -v curl >/dev/null 2>&1 || need+=(curl)
[ -d "/etc/postgresql/$PG_VERSION/main" ] && command -v pg_ctlcluster >/dev/null 2>&1 || need+=(postgresql)
if [ ${#need[@]} -gt 0 ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get install -y "${need[@]}" || { apt-get update && apt-get install -y "${need[@]}"; }
fi

if curl -fsS "$HEALTH" >/dev/null 2>&1; then
  echo "backend already up: $HEALTH"
  exit 0
fi

# PostgreSQL: listen on loopback only, start.
CONF="/etc/postgresql/$PG_VERSION/main/postgresql.conf"
if ! grep -q "^listen_addresses = '127.0.0.1'" "$CONF"; then
  # a test database: durability is not needed
  printf "\nlisten_addresses = '127.0.0.1'\nfsync = off\nsynchronous_commit = off\n" >> "$CONF"
fi
if ! pg_ctlcluster "$PG_VERSION" main status >/dev/null 2>&1; then
  pg_ctlcluster "$PG_VERSION" main start
fi
for _ in $(seq 60); do
  pg_isready -q -h 127.0.0.1 && break
  sleep 1
done
pg_isready -h 127.0.0.1

# Role and database elnevik (password elnevik).
psql_pg() { (cd / && runuser -u postgres -- psql -v ON_ERROR_STOP=1 -tAq "$@"); }
if [ "$(psql_pg -c "SELECT 1 FROM pg_roles WHERE rolname='elnevik'")" != 1 ]; then
  psql_pg -c "CREATE ROLE elnevik LOGIN PASSWORD 'elnevik'"
fi
if [ "$(psql_pg -c "SELECT 1 FROM pg_database WHERE datname='elnevik'")" != 1 ]; then
  psql_pg -c "CREATE DATABASE elnevik OWNER elnevik"
fi

# parse-server
cd "$DIR"
[ -d node_modules ] || npm ci --no-audit --no-fund
mkdir -p logs
nohup node index.js >>logs/server.out 2>&1 </dev/null &
echo "started parse-server (pid $!), log: $DIR/logs/server.out"

for _ in $(seq 60); do
  if curl -fsS "$HEALTH" >/dev/null 2>&1; then
    echo "backend up: $HEALTH"
    exit 0
  fi
  sleep 1
done
echo "backend did not answer at $HEALTH within 60 s; log tail:" >&2
tail -n 40 logs/server.out >&2
exit 1
