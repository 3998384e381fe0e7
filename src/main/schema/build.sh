#!/bin/sh
# Builds the SQLite files that the app copies from R.raw (woolinte, appdata, diqu) from the
# SQL beside this script. Usage: build.sh <output folder>
set -e
out=$1
here=$(dirname "$0")
for db in woolinte appdata diqu; do
    rm -f "$out/$db"
    sqlite3 "$out/$db" < "$here/$db.sql"
done
