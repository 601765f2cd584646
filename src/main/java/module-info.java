/**
 * Declares the POS application module, the modules it reads and the packages it exports. Being
 * open, all its packages allow deep reflection at run time. Packages not listed in the exports,
 * such as com.alrito.namacontrols, stay closed to compile-time use by other modules.
 */
open module nama.pos {

    requires nama.common;
    requires nama.upgrader;
    requires nama.commonbasic.contracts;
    requires nama.common.services;

    requires java.management;
    requires java.naming;

    requires javafx.controls;
    requires javafx.graphics;

    // Spring, Hibernate and Jackson are read here and can reach classes in every package through
    // the module's openness.
    requires spring.boot.autoconfigure;
    requires spring.context;
    requires spring.boot;

    requires java.desktop;
    requires nama.namapos.contracts;
    requires nama.supplychain.contracts;
    requires nama.basic.contracts;
    requires org.controlsfx.controls;
    requires jasperreports;
    requires org.apache.pdfbox;
    requires javafx.media;
    requires org.hibernate.orm.c3p0;
    requires java.sql;
    requires qrgen;

    requires javafx.swing;
    requires java.scripting;
    requires spring.web;
    requires spring.core;
    requires spring.beans;

    requires com.fasterxml.jackson.core;
    requires com.fasterxml.jackson.databind;
    requires rxtx;
    requires java.prefs;
    requires javafx.web;
    requires org.hibernate.orm.core;

    requires jakarta.annotation;
    requires jakarta.xml.bind;
    requires jakarta.xml.ws;
    requires jakarta.jws;
    requires jakarta.persistence;
    requires jakarta.activation;
    requires org.apache.commons.io;
    requires com.fasterxml.jackson.annotation;
    requires batik.all;
    requires xml.apis.ext;
    requires com.sun.jna;
    requires com.sun.jna.platform;
    requires dpotapi;
    requires org.checkerframework.checker.qual;

    // Only these packages are exported for other modules to compile against.
    exports com.alrito.pos.application;
    exports com.alrito.pos.orm;
    exports com.alrito.pos.controllers;
    exports com.alrito.pos.displayPole;
    exports com.alrito.pos.domain;
    exports com.alrito.pos.domain.details;
    exports com.alrito.pos.factories;
    exports com.alrito.pos.Migrator;
    exports com.alrito.pos.util;
    exports com.alrito.pos.application.customerwindow;
    exports com.alrito.pos.application.toolbar;
    exports com.alrito.pos.application.favouriteitems;

}
