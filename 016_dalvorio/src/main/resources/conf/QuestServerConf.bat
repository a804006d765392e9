rem The Quest server's configuration, in the server's install folder (the server panel's working
rem directory). The server panel reads it (QuestServerConfUtil): STANDARD_DB tells whether the server
rem uses the bundled PostgreSQL service, and every key with PORT names a local port the server takes.
set STANDARD_DB=false
set JBOSS_PORT_HTTP=8080
