#!/usr/bin/env bash
# Installs MariaDB from Debian where it is missing, starts it on localhost with lower_case_table_names=1,
# creates the database anew and the user that src/main/resources/application.properties names, and loads the schema (with the stand-in servers' tables) and the seed.
set -euo pipefail
cd "$(dirname "$0")/.."
props=src/main/resources/application.properties
prop() { sed -n "s/^$1=//p" "$props" | tr -d '\r'; }
url=$(prop db.url); user=$(prop db.user); password=$(prop db.password)
db=${url##*/}; db=${db%%\?*}

if ! command -v mariadbd >/dev/null 2>&1 && ! command -v mysqld >/dev/null 2>&1; then
    export DEBIAN_FRONTEND=noninteractive
    apt-get update -qq
    apt-get install -y -qq mariadb-server >/dev/null
fi
conf=/etc/mysql/mariadb.conf.d/99-scm.cnf
if [ ! -f "$conf" ]; then
    printf '[mysqld]\nlower_case_table_names=1\nbind-address=127.0.0.1\n' > "$conf"
    service mariadb stop >/dev/null 2>&1 || true
fi
if ! mysqladmin ping >/dev/null 2>&1; then
    service mariadb start >/dev/null 2>&1 || (mysqld_safe >/dev/null 2>&1 &)
    for _ in $(seq 1 60); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -u root <<SQL
DROP DATABASE IF EXISTS \`$db\`;
CREATE DATABASE \`$db\` DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$password';
GRANT ALL ON \`$db\`.* TO '$user'@'localhost';
SQL
for f in src/main/resources/schema.sql stubs/remote-schema.sql src/main/resources/seed.sql; do
    [ -f "$f" ] && mysql -u root --default-character-set=utf8mb4 "$db" < "$f"
done
echo "MariaDB ready: database $db"
