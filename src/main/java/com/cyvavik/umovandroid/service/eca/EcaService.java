/*
 * Runs a single connector on demand and returns its result. It builds an ECA context from the
 * agent, custom theme and system parameter services plus the current task execution. From that
 * context it makes an input context without entry parameters and fills its entries from the
 * connector's dependencies. It then runs the connector's HTTP adapter and reads the result from
 * the adapter once run returns.
 */
package com.cyvavik.umovandroid.service.eca;

import android.content.Context;

import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.output.Result;

import com.cyvavik.umovandroid.eca.business.EcaManager;
import com.cyvavik.umovandroid.eca.business.HttpConnectorAdapter;
import com.cyvavik.umovandroid.eca.context.input.InputContextManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.eca.ConnectorImpl;
import com.cyvavik.umovandroid.model.eca.EcaContext;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.Service;
import com.cyvavik.umovandroid.service.SystemParametersService;

/**
 * Calls one connector outside of any event (e.g. from a formula) and returns its result.
 */
public class EcaService extends Service {

    public EcaService(Context context) {
        super(context);
    }

    /**
     * The input is taken from what the task execution manager holds; the call waits for the
     * answer.
     */
    public Result callAsynchronousConnector(ConnectorImpl connector, TaskExecutionManager taskExecutionManager) {
        // The three services come from the shared service provider instead of being built here.
        EcaContext ecaContext = new EcaManager(getContext()).createEcaContext(
                getServiceProvider().getService(AgentService.class), taskExecutionManager,
                getServiceProvider().getService(CustomThemeService.class),
                getServiceProvider().getService(SystemParametersService.class));
        InputContextManager inputContextManager = new InputContextManager(getContext());
        InputContext inputContext = inputContextManager.createInputContextWithoutEntryParameters(null, ecaContext);
        // The input's event carries this connector's id, which ties the input to the connector
        // even though no configured event fired.
        inputContext.getEvent().setConnectorId(connector.getId());
        // Runs after the connector id is set and before the adapter, which consumes the filled
        // input context.
        inputContextManager.populateInputContextEntriesByConnectorDependencies(connector, inputContext, ecaContext, null);
        HttpConnectorAdapter adapter = new HttpConnectorAdapter(getContext(), connector);
        adapter.run(inputContext);
        // Read only after run has returned, so it reflects this run.
        return adapter.getResult();
    }
}
