package com.cyvavik.umovandroid.model;

/**
 * Modo de busca de local usado na consulta para criar uma nova tarefa.
 */
public enum LocationSearchMode {
}
