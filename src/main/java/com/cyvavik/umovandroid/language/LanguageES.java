/*
 * Builds, on each call, a new map with the same keys in the same order as LanguageEN, each holding
 * its Spanish text. Accented letters and the opening question and exclamation marks are written as
 * Unicode escapes, keeping the source ASCII.
 */
package com.cyvavik.umovandroid.language;

import java.util.HashMap;

/**
 * Built-in Spanish texts, used while no LANGUAGE rows were received.
 */
public class LanguageES {

    /**
     * A new HashMap per call, so callers may change their copy freely.
     */
    public HashMap<String, String> getDictionary() {
        HashMap<String, String> dictionary = new HashMap<String, String>();
        // The Spanish question opens with the escape u00bf (¿) and closes with a plain question
        // mark.
        dictionary.put("confirmClearLogin.confirmClearData", "Se borrar\u00e1n todos los datos de este dispositivo. \u00bfDesea continuar?");
        dictionary.put("confirmClearLogin.confirmClearLogin", "El usuario actual ser\u00e1 eliminado de este dispositivo. \u00bfDesea continuar?");
        // The escapes u00ed and u00cd are í and Í; the same escapes spell ítems all through the
        // map.
        dictionary.put("datacheking.allitemsfilled", "Todos los \u00edtems fueron completados.");
        // Ends with a colon, like the English text.
        dictionary.put("datacheking.unfilleditems", "\u00cdtems no completados:");
        dictionary.put("expr.macro.currentHour", "Hora actual");
        dictionary.put("expr.macro.currentMinute", "Minuto actual");
        // currentTime is rendered as Horario, since currentHour already uses Hora.
        dictionary.put("expr.macro.currentTime", "Horario actual");
        // The escape u00f1 is ñ, giving Año.
        dictionary.put("expr.macro.currentYear", "A\u00f1o actual");
        dictionary.put("expr.macro.linearDistance", "Distancia lineal");
        dictionary.put("expr.macro.max", "M\u00e1ximo de");
        dictionary.put("expr.macro.min", "M\u00ednimo de");
        dictionary.put("expr.macro.sum", "Suma de");
        dictionary.put("expr.macro.sumInvalidField", "campo inv\u00e1lido");
        dictionary.put("expressions.fieldOperand.unknowFieldLabel", "campo desconocido");
        dictionary.put("expressions.messages.activityClosureNotAllowed", "La actividad no puede ser finalizada.");
        dictionary.put("expressions.messages.activityExecutionNotAllowed", "La actividad no puede ser ejecutada.");
        dictionary.put("expressions.messages.itemEditingAdvanceNotAllowed", "No es posible avanzar en la edici\u00f3n de este \u00edtem.");
        dictionary.put("expressions.messages.itemSelectionNotAllowed", "Este \u00edtem no puede ser seleccionado.");
        dictionary.put("expressions.messages.sectionExecutionNotAllowed", "Esta secci\u00f3n no puede ser ejecutada.");
        // Same three markers as the English text. With Edad, mayor que and 18, this reads "Edad
        // debe ser mayor que 18."
        dictionary.put("expressions.messages.blockValidation", "{0} debe ser {1} {2}.");
        // With Edad, menor que and 65, it reads "Atención: Edad debería ser menor que 65."
        dictionary.put("expressions.messages.warningValidation", "Atenci\u00f3n: {0} deber\u00eda ser {1} {2}.");
        dictionary.put("expressions.messages.invalidOperand", "No fue posible leer {0}.");
        // The second marker follows the colon, as in English.
        dictionary.put("expressions.messages.invalidExpression", "La expresi\u00f3n {0} no puede ser evaluada: {1}");
        dictionary.put("expressions.messages.notLogicalValue", "{0} no es verdadero ni falso.");
        // Lower-case operator phrases fit the {1} place of the two validation texts above.
        dictionary.put("expressions.operators.equal", "igual a");
        dictionary.put("expressions.operators.notEqual", "diferente de");
        dictionary.put("expressions.operators.greaterThan", "mayor que");
        dictionary.put("expressions.operators.greaterThanOrEqual", "mayor o igual a");
        // Drops the que of mayor que, reading mayor o igual a.
        dictionary.put("expressions.operators.lessThan", "menor que");
        dictionary.put("expressions.operators.lessThanOrEqual", "menor o igual a");
        dictionary.put("expressions.operators.contains", "entre");
        dictionary.put("field.list.select", "Seleccione");
        dictionary.put("general.add", "Agregar");
        dictionary.put("general.applyFilters", "Aplicar filtros");
        dictionary.put("general.back", "Volver");
        dictionary.put("general.cancel", "Cancelar");
        dictionary.put("general.collectedItems", "\u00cdtems recolectados");
        dictionary.put("general.confirmExit", "\u00bfRealmente desea salir?");
        dictionary.put("general.dofilter", "Filtrar");
        dictionary.put("general.downloadError", "No fue posible descargar el archivo.");
        dictionary.put("general.downloadSuccess", "Archivo descargado.");
        // Three plain periods, as in English.
        dictionary.put("general.downloadingFile", "Descargando archivo...");
        dictionary.put("general.finalizeActivity", "Finalizar actividad");
        dictionary.put("general.message", "Mensaje");
        // general.no and general.ok keep the same text as in English, while general.yes below
        // needs the u00ed escape for Sí.
        dictionary.put("general.no", "No");
        dictionary.put("general.ok", "OK");
        dictionary.put("general.showSummaryOfInformedData", "Resumen de los datos informados");
        dictionary.put("general.sync", "Sincronizar");
        dictionary.put("general.yes", "S\u00ed");
        dictionary.put("geoCoordinate.locationWithoutGeocoordinate", "Este local no tiene geocoordenada ni direcci\u00f3n.");
        // The escape u00e1 writes á, as in está.
        dictionary.put("gps.message.fakeGps", "Se est\u00e1 usando una aplicaci\u00f3n de ubicaci\u00f3n falsa. La coordenada no fue capturada.");
        dictionary.put("item.sectionFieldsOnListItemsNotAppliedMessage", "Los valores ingresados en la lista de \u00edtems no fueron aplicados. \u00bfDesea salir de todos modos?");
        dictionary.put("items.search.option.full", "B\u00fasqueda completa");
        dictionary.put("items.search.option.idanddescription", "B\u00fasqueda por c\u00f3digo y descripci\u00f3n");
        dictionary.put("keyboard.layout.alpha", "Teclado alfanum\u00e9rico");
        dictionary.put("keyboard.layout.numeric", "Teclado num\u00e9rico");
        // Local is the word used for a location here, as in the geoCoordinate text.
        dictionary.put("listTasks.action.createNewLocal", "Nuevo local");
        dictionary.put("listTasks.action.includeTask", "Nueva tarea");
        dictionary.put("menu.map", "Mapa");
        dictionary.put("menu.queries", "Consultas");
        dictionary.put("message.automaticTimeZoneAndDateAndTime", "Active la fecha, la hora y la zona horaria autom\u00e1ticas del dispositivo para continuar.");
        // Ends with a colon, leading into whatever list follows.
        dictionary.put("message.batchExecutionOnFinishingActivityTask", "La actividad tambi\u00e9n ser\u00e1 finalizada para estas tareas:");
        // {0} takes the place where the copy was saved, ending the sentence with no period.
        dictionary.put("message.debugDatabaseCopied", "Se guard\u00f3 una copia de la base de datos en {0}");
        // With 2 as {0}, this reads "El valor debe tener como máximo 2 decimales." The two texts
        // below take a count the same way.
        dictionary.put("message.errorDecimalLenght", "El valor debe tener como m\u00e1ximo {0} decimales.");
        dictionary.put("message.errorFieldSizeMinimumLenght", "El valor debe tener como m\u00ednimo {0} caracteres.");
        dictionary.put("message.errorIntegerLenght", "La parte entera debe tener como m\u00e1ximo {0} d\u00edgitos.");
        dictionary.put("message.invalidFieldValueError", "Valor inv\u00e1lido en el campo");
        // {0} is the activity to run first.
        dictionary.put("message.mandatoryAsFirstExecutionSideMenuActivityTask", "Ejecute la actividad {0} antes de cualquier otra.");
        dictionary.put("message.nullAcceptsError", "Complete el campo obligatorio");
        dictionary.put("message.photoSyncExecution", "Las fotos se est\u00e1n enviando. Espere el fin del env\u00edo.");
        dictionary.put("message.sectionOnlyOneItemFilled", "Solo un \u00edtem de esta secci\u00f3n puede ser completado.");
        dictionary.put("message.taskNotFound", "No se encontr\u00f3 ninguna tarea.");
        dictionary.put("message.taskWithoutActivities", "Esta tarea no tiene actividades para ejecutar.");
        dictionary.put("messages.confirmBackSectionThatDoesntHaveAllItensCompleted", "No todos los \u00edtems de esta secci\u00f3n fueron completados. \u00bfDesea volver de todos modos?");
        dictionary.put("messages.confirmBackSectionThatDoesntHaveAllMandatoryItensCompleted", "No todos los \u00edtems obligatorios de esta secci\u00f3n fueron completados. \u00bfDesea volver de todos modos?");
        // {0} is the section name inside escaped quotes; u00f3 writes the ó of sección.
        dictionary.put("messages.confirmCancelActivityFinisherSection", "Salir de la secci\u00f3n \"{0}\" cancela la actividad. \u00bfDesea continuar?");
        dictionary.put("messages.emptyRequiredFieldErrorFollowingField", "Complete el siguiente campo obligatorio");
        dictionary.put("messages.invalidCharacters", "La b\u00fasqueda tiene caracteres inv\u00e1lidos.");
        dictionary.put("messages.taskWasCanceled", "Esta tarea fue cancelada.");
        dictionary.put("newUserRegistration.allFieldsMandatoryMustBeFilledMessage", "Complete todos los campos obligatorios.");
        dictionary.put("newUserRegistration.invalidEmailMessage", "Correo electr\u00f3nico inv\u00e1lido.");
        dictionary.put("screen.items.search", "Buscar \u00edtems");
        dictionary.put("screen.items.search.hint", "Escriba para buscar");
        dictionary.put("searchItemByAlternativeCode.resultTitle", "Resultado de la b\u00fasqueda");
        // Returned as built. Every key is put once, so no text is overwritten.
        dictionary.put("task.searchTasks", "Buscar tareas");
        return dictionary;
    }
}
