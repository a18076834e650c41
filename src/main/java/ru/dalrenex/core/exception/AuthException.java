package ru.dalrenex.core.exception;

/** Ошибка связанная с авторизацией */
public class AuthException extends Exception {}
