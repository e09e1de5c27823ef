/*
 * Supplies the built-in Portuguese texts as one key-to-text map. Keys are dotted names grouped by
 * the screen or feature that shows them, such as general.*, message.* or expressions.*, and values
 * are the finished sentences or labels. Some values hold numbered slots such as {0} that are
 * filled from arguments passed along with the key. The expressions.* entries are the labels and
 * messages that ExpressionsController asks for when it explains why an expression is false or
 * could not be evaluated.
 */
package com.cyvavik.umovandroid.language;

import java.util.HashMap;

/**
 * Built-in Portuguese texts, used while no LANGUAGE rows were received.
 */
public class LanguagePT {

    /**
     * Each call builds and fills a new map, so a caller may change or add entries without
     * affecting what the next call returns.
     */
    public HashMap<String, String> getDictionary() {
        HashMap<String, String> dictionary = new HashMap<String, String>();
        dictionary.put("confirmClearLogin.confirmClearData", "Todos os dados deste aparelho ser\u00e3o apagados. Deseja continuar?");
        dictionary.put("confirmClearLogin.confirmClearLogin", "O usu\u00e1rio atual ser\u00e1 removido deste aparelho. Deseja continuar?");
        dictionary.put("datacheking.allitemsfilled", "Todos os itens foram preenchidos.");
        dictionary.put("datacheking.unfilleditems", "Itens n\u00e3o preenchidos:");
        dictionary.put("expr.macro.currentHour", "Hora atual");
        dictionary.put("expr.macro.currentMinute", "Minuto atual");
        dictionary.put("expr.macro.currentTime", "Hor\u00e1rio atual");
        dictionary.put("expr.macro.currentYear", "Ano atual");
        dictionary.put("expr.macro.linearDistance", "Dist\u00e2ncia linear");
        dictionary.put("expr.macro.max", "M\u00e1ximo de");
        dictionary.put("expr.macro.min", "M\u00ednimo de");
        dictionary.put("expr.macro.sum", "Soma de");
        dictionary.put("expr.macro.sumInvalidField", "campo inv\u00e1lido");
        dictionary.put("expressions.fieldOperand.unknowFieldLabel", "campo desconhecido");
        dictionary.put("expressions.messages.activityClosureNotAllowed", "A atividade n\u00e3o pode ser finalizada.");
        dictionary.put("expressions.messages.activityExecutionNotAllowed", "A atividade n\u00e3o pode ser executada.");
        dictionary.put("expressions.messages.itemEditingAdvanceNotAllowed", "N\u00e3o \u00e9 poss\u00edvel avan\u00e7ar na edi\u00e7\u00e3o deste item.");
        dictionary.put("expressions.messages.itemSelectionNotAllowed", "Este item n\u00e3o pode ser selecionado.");
        dictionary.put("expressions.messages.sectionExecutionNotAllowed", "Esta se\u00e7\u00e3o n\u00e3o pode ser executada.");
        // The numbered braces are positional slots. Whatever fills them must supply the arguments
        // in the same order, because the text gives no other clue to which value goes where.
        dictionary.put("expressions.messages.blockValidation", "{0} deve ser {1} {2}.");
        dictionary.put("expressions.messages.warningValidation", "Aten\u00e7\u00e3o: {0} deveria ser {1} {2}.");
        // ExpressionsController passes one argument, the description of the first invalid operand
        // of a comparison, so {0} names the field or value that could not be read.
        dictionary.put("expressions.messages.invalidOperand", "N\u00e3o foi poss\u00edvel ler {0}.");
        // ExpressionsController fills {0} with the expression text and {1} with the message of the
        // exception thrown while the expression was evaluated.
        dictionary.put("expressions.messages.invalidExpression", "A express\u00e3o {0} n\u00e3o pode ser avaliada: {1}");
        // This is used when a value that should decide true or false is none of "true", "false",
        // "1" or "0", ignoring case. {0} is that operand's description.
        dictionary.put("expressions.messages.notLogicalValue", "{0} n\u00e3o \u00e9 verdadeiro nem falso.");
        // Besides the "=" and "==" comparisons, this label is recorded when a lone operand
        // evaluates to false, paired with the constant "true" as the value it was compared to.
        dictionary.put("expressions.operators.equal", "igual a");
        dictionary.put("expressions.operators.notEqual", "diferente de");
        dictionary.put("expressions.operators.greaterThan", "maior que");
        dictionary.put("expressions.operators.greaterThanOrEqual", "maior ou igual a");
        dictionary.put("expressions.operators.lessThan", "menor que");
        dictionary.put("expressions.operators.lessThanOrEqual", "menor ou igual a");
        // ExpressionsController's getOperatorKey returns "contains" for CONTAINS and for any
        // operator it does not otherwise recognise, so this label also covers those.
        dictionary.put("expressions.operators.contains", "entre");
        dictionary.put("field.list.select", "Selecione");
        dictionary.put("general.add", "Adicionar");
        dictionary.put("general.applyFilters", "Aplicar filtros");
        dictionary.put("general.back", "Voltar");
        dictionary.put("general.cancel", "Cancelar");
        dictionary.put("general.collectedItems", "Itens coletados");
        dictionary.put("general.confirmExit", "Deseja realmente sair?");
        dictionary.put("general.dofilter", "Filtrar");
        dictionary.put("general.downloadError", "N\u00e3o foi poss\u00edvel baixar o arquivo.");
        dictionary.put("general.downloadSuccess", "Arquivo baixado.");
        dictionary.put("general.downloadingFile", "Baixando arquivo...");
        dictionary.put("general.finalizeActivity", "Finalizar atividade");
        dictionary.put("general.message", "Mensagem");
        dictionary.put("general.no", "N\u00e3o");
        dictionary.put("general.ok", "OK");
        dictionary.put("general.showSummaryOfInformedData", "Resumo dos dados informados");
        dictionary.put("general.sync", "Sincronizar");
        dictionary.put("general.yes", "Sim");
        dictionary.put("geoCoordinate.locationWithoutGeocoordinate", "Este local n\u00e3o possui geocoordenada nem endere\u00e7o.");
        dictionary.put("gps.message.fakeGps", "Um aplicativo de localiza\u00e7\u00e3o falsa est\u00e1 em uso. A coordenada n\u00e3o foi capturada.");
        dictionary.put("item.sectionFieldsOnListItemsNotAppliedMessage", "Os valores digitados na lista de itens n\u00e3o foram aplicados. Deseja sair mesmo assim?");
        dictionary.put("items.search.option.full", "Busca completa");
        dictionary.put("items.search.option.idanddescription", "Busca por c\u00f3digo e descri\u00e7\u00e3o");
        dictionary.put("keyboard.layout.alpha", "Teclado alfanum\u00e9rico");
        dictionary.put("keyboard.layout.numeric", "Teclado num\u00e9rico");
        dictionary.put("listTasks.action.createNewLocal", "Novo local");
        dictionary.put("listTasks.action.includeTask", "Nova tarefa");
        dictionary.put("menu.map", "Mapa");
        dictionary.put("menu.queries", "Consultas");
        dictionary.put("message.automaticTimeZoneAndDateAndTime", "Ative a data, a hora e o fuso hor\u00e1rio autom\u00e1ticos do aparelho para continuar.");
        dictionary.put("message.batchExecutionOnFinishingActivityTask", "A atividade tamb\u00e9m ser\u00e1 finalizada para estas tarefas:");
        dictionary.put("message.debugDatabaseCopied", "Uma c\u00f3pia do banco de dados foi salva em {0}");
        dictionary.put("message.errorDecimalLenght", "O valor deve ter no m\u00e1ximo {0} casas decimais.");
        dictionary.put("message.errorFieldSizeMinimumLenght", "O valor deve ter no m\u00ednimo {0} caracteres.");
        dictionary.put("message.errorIntegerLenght", "A parte inteira deve ter no m\u00e1ximo {0} d\u00edgitos.");
        dictionary.put("message.invalidFieldValueError", "Valor inv\u00e1lido no campo");
        dictionary.put("message.mandatoryAsFirstExecutionSideMenuActivityTask", "Execute a atividade {0} antes de qualquer outra.");
        dictionary.put("message.nullAcceptsError", "Preencha o campo obrigat\u00f3rio");
        dictionary.put("message.photoSyncExecution", "As fotos est\u00e3o sendo enviadas. Aguarde o fim do envio.");
        dictionary.put("message.sectionOnlyOneItemFilled", "Apenas um item desta se\u00e7\u00e3o pode ser preenchido.");
        dictionary.put("message.taskNotFound", "Nenhuma tarefa foi encontrada.");
        dictionary.put("message.taskWithoutActivities", "Esta tarefa n\u00e3o tem atividades para executar.");
        dictionary.put("messages.confirmBackSectionThatDoesntHaveAllItensCompleted", "Nem todos os itens desta se\u00e7\u00e3o foram conclu\u00eddos. Deseja voltar mesmo assim?");
        dictionary.put("messages.confirmBackSectionThatDoesntHaveAllMandatoryItensCompleted", "Nem todos os itens obrigat\u00f3rios desta se\u00e7\u00e3o foram conclu\u00eddos. Deseja voltar mesmo assim?");
        dictionary.put("messages.confirmCancelActivityFinisherSection", "Sair da se\u00e7\u00e3o \"{0}\" cancela a atividade. Deseja continuar?");
        dictionary.put("messages.emptyRequiredFieldErrorFollowingField", "Preencha o seguinte campo obrigat\u00f3rio");
        dictionary.put("messages.invalidCharacters", "A busca possui caracteres inv\u00e1lidos.");
        dictionary.put("messages.taskWasCanceled", "Esta tarefa foi cancelada.");
        dictionary.put("newUserRegistration.allFieldsMandatoryMustBeFilledMessage", "Preencha todos os campos obrigat\u00f3rios.");
        dictionary.put("newUserRegistration.invalidEmailMessage", "E-mail inv\u00e1lido.");
        dictionary.put("screen.items.search", "Buscar itens");
        dictionary.put("screen.items.search.hint", "Digite para buscar");
        dictionary.put("searchItemByAlternativeCode.resultTitle", "Resultado da busca");
        dictionary.put("task.searchTasks", "Buscar tarefas");
        // Keys are plain HashMap keys. A second put with the same key would silently replace the
        // earlier text, so a new key must not reuse an existing one.
        return dictionary;
    }
}
