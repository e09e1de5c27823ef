/*
 * Evaluates a formula operand tagged "O" by looking up a stored connector by id, checking its type
 * and return type, calling it through the ECA service and turning the result into an expression
 * value. calculateValue drives the flow: it first reads the connector's description, then calls
 * callConnector, which validates and invokes. Any exception is caught, its message is kept in
 * errorMessage and shown in a toast, and an empty value is returned. getOperandDescription later
 * combines connectorName and errorMessage when the value is invalid. Both services are created
 * lazily from the context unless set beforehand.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.connector;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.context.output.Entry;
import br.com.alrorel.umov.eca.connector.context.output.Result;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.model.eca.ConnectorImpl;
import com.cyvavik.umovandroid.service.eca.ConnectorService;
import com.cyvavik.umovandroid.service.eca.EcaService;

import java.util.List;

@FormulaOperandToken(value = "O")
public class ConnectorOperand extends Operand {
    @FormulaOperandArg(0)
    private long connectorId;
    private EcaService ecaService;
    private ConnectorService connectorService;

    private String errorMessage;
    private String connectorName = null;

    /**
     * On success only the first entry's value is used, or "" when the result has no entries. On
     * failure a non-empty default return error from the connector becomes the value. Otherwise it
     * throws, preferring the connector's error message, then the response message, then a generic
     * string.
     */
    private ExpressionValue convertEcaResponseToExpressionValue(Result ecaResponse, ConnectorImpl connectorImpl) {
        String resultValue = "";

        boolean isValid = validateResult(ecaResponse, connectorImpl);
        if (isValid) {
            if (ecaResponse.getEntries().size() > 0) {
                Entry valueEntry = ecaResponse.getEntries().get(0);
                resultValue = valueEntry.getValue();
            }
        } else {
            if (StringUtils.isEmpty(connectorImpl.getDefaultReturnError())) {
                if (!StringUtils.isEmpty(connectorImpl.getErrorMessage())) {
                    throw new RuntimeException(connectorImpl.getErrorMessage());
                } else if (!StringUtils.isEmpty(ecaResponse.getMessage())) {
                    throw new RuntimeException(ecaResponse.getMessage());
                } else {
                    throw new RuntimeException(getContext().getString(R.string.formula_connector_invalid_result));
                }
            } else {
                resultValue = connectorImpl.getDefaultReturnError();
            }
        }

        // An entry or default may hold a null value, so it is normalised to "" before the value is
        // built.
        if (resultValue == null) {
            resultValue = "";
        }

        return new ExpressionValue(resultValue);
    }

    private ConnectorImpl getConnector(long connectorId) {
        ConnectorImpl connector = getConnectorService().retrieveById(connectorId);
        if (connector == null) {
            throw new RuntimeException(getContext().getString(R.string.formula_connector_not_found));
        }
        return connector;
    }

    private boolean validateConnector(ConnectorImpl connector) {
        boolean isValid;

        char attributeType = connector.getReturnType();
        char type = connector.getType();

        // A connector passes only with type '1' and a return type of 'A', 'N' or 'L'; type '1'
        // with any other return type char is rejected.
        isValid = type == '1' && (attributeType == 'A' || attributeType == 'N' || attributeType == 'L');
        return isValid;
    }

    @Override
    public ExpressionValue calculateValue() {
        ExpressionValue value;
        try {
            // The name is read before the call so it is already set if the call fails. An unknown
            // id throws here, which leaves connectorName null and skips the call.
            connectorName = getConnectorName(connectorId);
            value = callConnector(connectorId);
        } catch (final Exception exception) {
            errorMessage = exception.getMessage();
            value = new ExpressionValue("");

            /*Show the exception on toast*/
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!StringUtils.isEmpty(exception.getMessage())) {
                        Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return value;
    }

    /**
     * Throws when the id has no stored connector or the connector fails validateConnector;
     * otherwise returns the converted call result.
     */
    public ExpressionValue callConnector(long connectorId) {
        ConnectorImpl connector = getConnector(connectorId);

        boolean isValid = validateConnector(connector);
        if (!isValid) {
            throw new RuntimeException(getContext().getString(R.string.formula_connector_invalid));
        }
        return callConnector(connector);
    }

    /**
     * Created on first use from the context; a service passed to the setter beforehand is kept
     * instead.
     */
    public ConnectorService getConnectorService() {
        if (connectorService == null) {
            connectorService = new ConnectorService(getContext());
        }
        return connectorService;
    }

    public EcaService getEcaService() {
        if (ecaService == null) {
            ecaService = new EcaService(getContext());
        }
        return ecaService;
    }

    @Override
    public String getOperandDescription() {
        String description;
        ExpressionValue value = getValue();
        // For an invalid value this builds "name (error)", or only the error when no name was
        // read; e.g. name "Stock" and error "timeout" give "Stock (timeout)". A null errorMessage
        // is appended by StringBuffer as "null".
        if (value.isValid()) {
            description = value.getDescription();
        } else {
            StringBuffer sb = new StringBuffer();
            if (connectorName != null) {
                sb.append(connectorName);
                sb.append(" (");
            }
            sb.append(errorMessage);
            if (connectorName != null) {
                sb.append(")");
            }
            description = sb.toString();
        }
        return description;
    }

    private ExpressionValue callConnector(ConnectorImpl connectorImpl) {
        // The result comes back from this call and goes straight into conversion, with the task
        // execution manager passed to the service.
        Result ecaResponse = getEcaService().callAsynchronousConnector(connectorImpl, getTaskExecutionManager());
        return convertEcaResponseToExpressionValue(ecaResponse, connectorImpl);
    }

    private String getConnectorName(long connectorId) {
        ConnectorImpl connector = getConnector(connectorId);
        return connector.getDescription();
    }

    /**
     * Codes are compared as long values; a response with no code always counts as a failure.
     */
    private boolean validateResult(Result result, Connector connectorImpl) {
        return result.getCode() != null
                && result.getCode().longValue() == connectorImpl.getSuccessfulReturnCode().longValue();
    }

    public long getConnectorId() {
        return connectorId;
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        return null;
    }

    public void setConnectorId(long connectorId) {
        this.connectorId = connectorId;
    }

    public void setConnectorService(ConnectorService connectorService) {
        this.connectorService = connectorService;
    }

    public void setEcaService(EcaService ecaService) {
        this.ecaService = ecaService;
    }
}
