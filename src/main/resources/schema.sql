-- SellaNMS GUI database schema (MariaDB / MySQL).
-- The GUI keeps its settings (preferences), log-ins and chat here; the
-- network and event tables are filled by the NMS back end.

CREATE TABLE IF NOT EXISTS preferences (
  module VARCHAR(64) NOT NULL,
  user VARCHAR(64) NOT NULL,
  `key` VARCHAR(255) NOT NULL,
  value TEXT,
  PRIMARY KEY (module, user, `key`)
);

CREATE TABLE IF NOT EXISTS gui_login (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  login VARCHAR(64) NOT NULL UNIQUE,
  password CHAR(32) NOT NULL,
  name VARCHAR(128),
  locked_reason VARCHAR(255) DEFAULT NULL
);

CREATE TABLE IF NOT EXISTS gui_security (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  access_group VARCHAR(64) NOT NULL UNIQUE
);

CREATE TABLE IF NOT EXISTS gui_login_security (
  user INT NOT NULL,
  security INT NOT NULL,
  PRIMARY KEY (user, security)
);

CREATE TABLE IF NOT EXISTS gui_chat_data (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  timestamp TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
  login VARCHAR(64) NOT NULL,
  channel VARCHAR(64) NOT NULL,
  message VARCHAR(1024) NOT NULL
);

CREATE TABLE IF NOT EXISTS gui_chat_login (
  login VARCHAR(64) NOT NULL
);

CREATE TABLE IF NOT EXISTS network_element (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS network_element_interface (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  network_element INT NOT NULL
);

CREATE TABLE IF NOT EXISTS network_element_interface_ip (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  network_element_interface INT NOT NULL
);

CREATE TABLE IF NOT EXISTS network_element_data (
  network_element INT NOT NULL,
  oid VARCHAR(128) NOT NULL,
  value VARCHAR(255),
  PRIMARY KEY (network_element, oid)
);

CREATE TABLE IF NOT EXISTS network_element_interface_data (
  network_element_interface INT NOT NULL,
  oid VARCHAR(128) NOT NULL,
  value VARCHAR(255),
  PRIMARY KEY (network_element_interface, oid)
);

CREATE TABLE IF NOT EXISTS network_element_interface_ip_data (
  network_element_interface_ip INT NOT NULL,
  oid VARCHAR(128) NOT NULL,
  value VARCHAR(255),
  PRIMARY KEY (network_element_interface_ip, oid)
);

CREATE TABLE IF NOT EXISTS gui_event (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  timestamp TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
  channel VARCHAR(64),
  protocol VARCHAR(64),
  status VARCHAR(64),
  acknowleged INT NOT NULL DEFAULT 0,
  brief VARCHAR(255),
  element INT NOT NULL,
  interface INT NOT NULL,
  address INT NOT NULL
);
